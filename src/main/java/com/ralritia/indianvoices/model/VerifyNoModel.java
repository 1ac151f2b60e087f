/*
 * Holds the three boolean flags of a number-verify response, success, already_exist and
 * limit_reached, each false until set; limit_reached can only be read here.
 */
package com.ralritia.indianvoices.model;

public class VerifyNoModel {

    private boolean already_exist;
    private boolean limit_reached;
    private boolean success;

    public boolean isAlready_exist() {
        return already_exist;
    }

    public void setAlready_exist(boolean already_exist) {
        this.already_exist = already_exist;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLimit_reached() {
        return limit_reached;
    }
}
