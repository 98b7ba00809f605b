/*
 * Top level of the search reply: a success code and the result body with categories and products.
 * Gson leaves each one null when its key is missing.
 */
package com.pelmeLin.Models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the search route.
 */
public class ResponseSearch implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 4432386684499278659L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
