/*
 * Envelope of the order detail response: Gson fills success, the error messages and the
 * OrderHistory Data object, which in turn holds the products, totals and histories lists.
 */
package com.pelmeLin.Models.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of one order's detail.
 */
public class ResponseOrderDetails implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    /**
     * Null when the response carries no data key.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 281959541765836025L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }
}
