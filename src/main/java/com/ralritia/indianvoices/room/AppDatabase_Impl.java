/*
 * Builds and opens the SQLite database behind AppDatabase and hands out one shared SentenceDao. On
 * first creation it makes the Sentence table and Room's master table, and validateMigration checks
 * the stored schema against the expected columns. On each open it records the live database,
 * starts change tracking, then runs registered callbacks, in that order.
 */
package com.ralritia.indianvoices.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Marked volatile so that a DAO built under the lock in getSentenceDao is seen fully built by
   * threads that read it without the lock.
   */
  private volatile SentenceDao _sentenceDao;

  // Creates the modification log table used by the invalidation tracker, once per tracker
  static void initInvalidationTracker(AppDatabase_Impl database, SupportSQLiteDatabase _db) {
    // Room's tracker does this setup:
    // The log table is created inside one transaction, and the flag is set only after setup
    // completes, so a failure here leaves the tracker uninitialized.
    // temp_store=MEMORY keeps the temp log table in memory rather than in a file.
    // AUTOINCREMENT gives every new row a higher version than any earlier one, even after rows
    // are deleted.
    // Keeps only the newest row per table_id. Example: rows (version 1, table 0), (2, 0) and (3,
    // 1) leave versions 2 and 3.
    database.internalInitInvalidationTracker(_db);
  }

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the identity hash stored in room_master_table with
    // the hashes passed here to detect a schema that doesn't match this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only NOT NULL column and is the primary key, so two sentences with the same id
        // can't both be stored. text, domain and language may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sentence` (`id` TEXT NOT NULL, `text` TEXT, `domain` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare against. INSERT OR REPLACE keeps a
        // single row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9a432c8e155ed848d535b7e37d812a9\")");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Sentence`");
      }

      // Called when the database is first created
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is set up and before callbacks run, so both
        // already see an open database.
        AppDatabase_Impl.this.mDatabase = _db;
        initInvalidationTracker(AppDatabase_Impl.this, _db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the expected table: four TEXT columns, only id NOT NULL and at primary-key
        // position 1, with no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsSentence = new HashMap<String, TableInfo.Column>(4);
        _columnsSentence.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSentence.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsSentence.put("domain", new TableInfo.Column("domain", "TEXT", false, 0));
        _columnsSentence.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSentence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSentence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSentence = new TableInfo("Sentence", _columnsSentence, _foreignKeysSentence, _indicesSentence);
        final TableInfo _existingSentence = TableInfo.read(_db, "Sentence");
        // Any difference from the table read back from disk, such as a missing language column,
        // throws and stops the open.
        if (! _infoSentence.equals(_existingSentence)) {
          throw new IllegalStateException("Migration didn't properly handle Sentence(com.ralritia.indianvoices.room.Sentence).\n"
                  + " Expected:\n" + _infoSentence + "\n"
                  + " Found:\n" + _existingSentence);
        }
      }
    }, "d9a432c8e155ed848d535b7e37d812a9", "4d1f597f0a9e92926a0c4d801cf6452f");
    // The file name comes from the configuration, and the configured factory picks the SQLite
    // helper that wraps the callback.
    final Context _context = configuration.context;
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Sentence");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. The DELETE commits only if setTransactionSuccessful is
    // reached; otherwise endTransaction rolls it back.
    super.assertNotMainThread();
    try {
      super.beginTransaction();
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Sentence`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public final SentenceDao getSentenceDao() {
    // Double-checked locking: the unlocked read is the fast path, and the second null check inside
    // the lock stops two threads that both saw null from building two DAOs.
    if (_sentenceDao != null) {
      return _sentenceDao;
    } else {
      synchronized(this) {
        if(_sentenceDao == null) {
          _sentenceDao = new SentenceDao_Impl(this);
        }
        return _sentenceDao;
      }
    }
  }
}
