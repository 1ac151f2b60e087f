/*
 * Holds a get-sentences response: the language string, the list of Sentence entities that can go
 * straight into the local table, and a success flag. lang can be read but not set here.
 */
package com.ralritia.indianvoices.model;

import com.ralritia.indianvoices.room.Sentence;

import java.util.List;

public class GetSentencesModel {
    private String lang;
    private List<Sentence> sentences;
    private boolean success;

    public String getLang() {
        return lang;
    }


    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
