/*
 * Top level of the upsell reply: a success code and a data object. Products sit two levels down,
 * reached through getData, then getUpsell, then getProducts, and any step may return null.
 */
package com.pelmeLin.Models.SuggestiveItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the upsell route.
 */
public class ResponseSuggestingProduct implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 1328862048968845620L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
