/*
 * Implements the sentence queries as prepared SQL on the database it is given. Writes go through
 * two Room statement adapters built once in the constructor, each run in its own transaction.
 * Reads bind the language into a pooled query, copy each cursor row into a new Sentence, and close
 * the cursor and release the query in finally. Writes match rows by id, reads by exact language.
 */
package com.ralritia.indianvoices.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SentenceDao_Impl implements SentenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSentence;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSentence;

  public SentenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSentence = new EntityInsertionAdapter<Sentence>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row. Inserting id a with
        // text x, then id a with text y, leaves one row with text y.
        return "INSERT OR REPLACE INTO `Sentence`(`id`,`text`,`domain`,`language`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sentence value) {
        // Binds in column order id, text, domain, language. A null id is bound as NULL, which the
        // table's NOT NULL primary key rejects, so that insert fails.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDomain());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguage());
        }
      }
    };
    this.__deletionAdapterOfSentence = new EntityDeletionOrUpdateAdapter<Sentence>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the other fields of the passed sentence aren't compared.
        return "DELETE FROM `Sentence` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sentence value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public long[] insertAll(List<Sentence> sentences) {
    // The whole batch shares one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the earlier inserts.
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfSentence.insertAndReturnIdsArray(sentences);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSentence(Sentence sentence) {
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 when no row had that id.
      int _total = 0;
      _total += __deletionAdapterOfSentence.handle(sentence);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Sentence> getAll(String language) {
    // Matches language exactly. A null argument binds NULL, and language = NULL is never true in
    // SQL, so the result is empty rather than the rows with no language.
    final String _sql = "SELECT * FROM Sentence WHERE language = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (language == null) {
      // binding type 1 marks the argument as NULL
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, language);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the query doesn't matter, and a missing
      // column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfDomain = _cursor.getColumnIndexOrThrow("domain");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      // Sized from the row count. No matches give an empty list, not null.
      final List<Sentence> _result = new ArrayList<Sentence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sentence _item;
        _item = new Sentence();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpDomain;
        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        _item.setDomain(_tmpDomain);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount(String language) {
    // COUNT('id') counts a constant, so every matching row is counted: three rows in the requested
    // language give 3.
    final String _sql = "SELECT COUNT('id') FROM Sentence WHERE language = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (language == null) {
      // binding type 1 marks the argument as NULL
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, language);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // A COUNT query returns one row, so the 0 branch is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sentence getFirstSentence(String language) {
    // LIMIT 1 with no ORDER BY, so SQLite decides which matching row comes first.
    final String _sql = "SELECT * FROM Sentence WHERE language = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (language == null) {
      // binding type 1 marks the argument as NULL
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, language);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfDomain = _cursor.getColumnIndexOrThrow("domain");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final Sentence _result;
      if(_cursor.moveToFirst()) {
        _result = new Sentence();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result.setText(_tmpText);
        final String _tmpDomain;
        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        _result.setDomain(_tmpDomain);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _result.setLanguage(_tmpLanguage);
      } else {
        // No matching row gives null rather than an empty Sentence.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
