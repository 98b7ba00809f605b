/*
 * One element of the data array in the notifications response, filled by Gson from the keys named
 * in @SerializedName and exposed only through getters.
 */
package com.pelmeLin.Models.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification sent to the customer.
 */
public class Datum implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * date_added arrives as a String and is not parsed here, so its format is whatever the server
     * sends.
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    @SerializedName("icon")
    @Expose
    private String icon;
    private final static long serialVersionUID = 821489165353015073L;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getIcon() {
        return icon;
    }
}
