/*
 * One entry of an order's histories array: Gson sets its single status String from the status key,
 * and app code reads it through getStatus.
 */
package com.pelmeLin.Models.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status change in an order's history.
 */
public class History implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    private final static long serialVersionUID = 1563601216982786505L;

    public String getStatus() {
        return status;
    }
}
