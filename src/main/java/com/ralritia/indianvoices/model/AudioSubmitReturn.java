package com.ralritia.indianvoices.model;

/**
 * Response of submit-audio. MainActivity only checks that a body came back.
 */
public class AudioSubmitReturn {
    private boolean success;
}
