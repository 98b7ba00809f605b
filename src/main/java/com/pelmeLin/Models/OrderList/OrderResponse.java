/*
 * Envelope of the order list response: a success code and the data array, which Gson maps to
 * OrderList Datum objects; it has no error field.
 */
package com.pelmeLin.Models.OrderList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the order list route.
 */
public class OrderResponse implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    private final static long serialVersionUID = 1638973044452580375L;

    public Integer getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
