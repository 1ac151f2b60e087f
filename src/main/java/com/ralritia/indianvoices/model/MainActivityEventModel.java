/*
 * Carries one database result from DbIntentService to event-bus subscribers. Each instance that
 * service posts sets just one of insertComplete, deleteComplete, gotFromDb or count, so a
 * subscriber tells events apart by which one is set.
 */
package com.ralritia.indianvoices.model;

import com.ralritia.indianvoices.room.Sentence;

public class MainActivityEventModel {

    private boolean insertComplete;
    private boolean deleteComplete;
    private boolean gotFromDb;
    private Sentence sentence;
    /**
     * -1 means no count was set. A GET_COUNT result is 0 or more, so 0 means no rows for that
     * language, not a missing value.
     */
    private int count = -1;

    public boolean isInsertComplete() {
        return insertComplete;
    }

    public void setInsertComplete(boolean insertComplete) {
        this.insertComplete = insertComplete;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isGotFromDb() {
        return gotFromDb;
    }

    public void setGotFromDb(boolean gotFromDb) {
        this.gotFromDb = gotFromDb;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public void setSentence(Sentence sentence) {
        this.sentence = sentence;
    }

    public boolean isDeleteComplete() {
        return deleteComplete;
    }

    public void setDeleteComplete(boolean deleteComplete) {
        this.deleteComplete = deleteComplete;
    }
}
