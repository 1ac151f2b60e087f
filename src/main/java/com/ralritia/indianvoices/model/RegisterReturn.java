/*
 * Carries the onboarding reply's success flag, which stays false unless the reply sets it.
 */
package com.ralritia.indianvoices.model;

/**
 * Response of onboarding.
 */
public class RegisterReturn {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
