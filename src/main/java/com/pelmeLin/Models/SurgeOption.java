/*
 * Plain holder for three strings, a surge number, title and subtitle, which the constructor sets
 * together and setters can change later. It is neither Serializable nor annotated for Gson, unlike
 * the home-page models. The fields are package-private, so classes in this package can reach them
 * without the accessors.
 */
package com.pelmeLin.Models;

public class SurgeOption
{
    String surgeNumber;
    String surgeTitle;
    String surgeSubTitle;

    /**
     * No null or format checks: surgeNumber is stored as a String, so any text is accepted
     * unchanged.
     */
    public SurgeOption(String surgeNumber, String surgeTitle, String surgeSubTitle) {
        this.surgeNumber = surgeNumber;
        this.surgeTitle = surgeTitle;
        this.surgeSubTitle = surgeSubTitle;
    }

    public String getSurgeNumber() {
        return surgeNumber;
    }

    public void setSurgeNumber(String surgeNumber) {
        this.surgeNumber = surgeNumber;
    }

    public String getSurgeTitle() {
        return surgeTitle;
    }

    public void setSurgeTitle(String surgeTitle) {
        this.surgeTitle = surgeTitle;
    }

    public String getSurgeSubTitle() {
        return surgeSubTitle;
    }

    public void setSurgeSubTitle(String surgeSubTitle) {
        this.surgeSubTitle = surgeSubTitle;
    }
}
