/*
 * Reply of the information page route: a success code and the page data, each null when Gson finds
 * no matching key in the JSON.
 */
package com.pelmeLin.Models.SettingsPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the information page route.
 */
public class ResponseInfo implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 3483209810119413344L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
