/*
 * Collects a user's registration details as strings while they are entered; isAllFilled tells when
 * the five checked fields all have values.
 */
package com.ralritia.indianvoices.model;

public class User {

    private String paytmNo;
    private String age;
    private String gender;
    private String district;
    private String language;
    private String ambience;

    public String getPaytmNo() {
        return paytmNo;
    }

    public void setPaytmNo(String paytmNo) {
        this.paytmNo = paytmNo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAmbience(String ambience) {
        this.ambience = ambience;
    }

    public String getAmbience() {
        return ambience;
    }

    @Override
    public String toString() {
        // Leaves out ambience, so two users that differ only in ambience print the same.
        return "PAYTM= " + paytmNo + " age=" + age + " gender=" + gender + " district=" + district + " language=" + language;
    }

    /**
     * Checks only for null, so an empty string counts as filled. Ambience is not checked at all,
     * so a user with null ambience can still return true.
     */
    public boolean isAllFilled() {
        if (paytmNo == null) return false;
        else if (age == null) return false;
        else if (gender == null) return false;
        else if (district == null) return false;
        else if (language == null) return false;
        else return true;
    }
}
