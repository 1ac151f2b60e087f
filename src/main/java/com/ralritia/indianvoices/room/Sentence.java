/*
 * Holds one sentence with its id, text, domain and language; Room stores it as a row of the
 * Sentence table keyed by id, and being Serializable it can be written whole as a Java object.
 */
package com.ralritia.indianvoices.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * A sentence to read aloud, as get-sentences sends it and as the Sentence table stores it.
 */
@Entity
public class Sentence implements Serializable {
    /**
     * Room needs a non-null primary key, so every Sentence must have its id set before it is
     * stored.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String text;
    private String domain;
    private String language;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
