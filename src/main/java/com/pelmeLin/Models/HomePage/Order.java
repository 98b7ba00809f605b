/*
 * Summary of the latest order for the home page: the order id, status and review status, all kept
 * as strings exactly as sent.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Latest order of the customer, shown on the home page.
 */
public class Order implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A String flag whose meaning depends on the server value, so compare it with equals, not ==.
     */
    @SerializedName("review_status")
    @Expose
    private String reviewStatus;
    private final static long serialVersionUID = 1576477974939843791L;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }
}
