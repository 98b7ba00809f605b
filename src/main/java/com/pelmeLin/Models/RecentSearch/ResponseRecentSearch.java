/*
 * Top level of the recent searches reply. Gson fills the success code and a data object, and
 * leaves each one null when its key is absent from the JSON.
 */
package com.pelmeLin.Models.RecentSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the recent searches route.
 */
public class ResponseRecentSearch implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 4412845575021434830L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
