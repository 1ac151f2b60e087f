/*
 * Declares the Room database, whose single DAO reaches the stored Sentence rows.
 */
package com.ralritia.indianvoices.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract SentenceDao getSentenceDao();
}
