/*
 * Holds the server's estimated delivery time once a date and time are chosen. It is kept as the
 * raw string, with no parsing into a date type.
 */
package com.pelmeLin.Models.SelectDateTime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Delivery estimate after choosing a date and time.
 */
public class Data implements Serializable {

    @SerializedName("estimated_delivery_time")
    @Expose
    private String estimatedDeliveryTime;
    private final static long serialVersionUID = 2090764968250909956L;

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }
}
