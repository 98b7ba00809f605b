/*
 * Wraps the buy-again reply: a success code and a list of product entries that Gson builds element
 * by element. The data list stays null, not empty, when its key is missing.
 */
package com.pelmeLin.Models.RecentlyPurchashed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the buy-again route.
 */
public class ResponseRecentlyPurchased implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    private final static long serialVersionUID = 3241727998342654397L;

    public Integer getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
