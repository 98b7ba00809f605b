/*
 * Title and body of an information page as plain strings. The description is kept exactly as
 * received, with no stripping or decoding of any markup it holds.
 */
package com.pelmeLin.Models.SettingsPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Information page (terms, privacy...).
 */
public class Data implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    private final static long serialVersionUID = 1209124701541788981L;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
