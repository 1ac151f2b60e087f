/*
 * Defines the queries on stored sentences: reads filter by language, and SentenceDao_Impl supplies
 * the SQL.
 */
package com.ralritia.indianvoices.room;

import java.util.List;

public interface SentenceDao {

    List<Sentence> getAll(String language);

    long[] insertAll(List<Sentence> sentences);

    int deleteSentence(Sentence sentence);

    int getCount(String language);

    Sentence getFirstSentence(String language);
}
