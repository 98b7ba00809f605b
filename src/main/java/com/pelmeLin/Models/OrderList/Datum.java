/*
 * One order in the order list response, with its id, status texts, date and tracking link set by
 * Gson as Strings and read only through getters.
 */
package com.pelmeLin.Models.OrderList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Order in the customer's order list.
 */
public class Datum implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    /**
     * status and order_status are two separate keys mapped to two fields, and this class does not
     * relate or reconcile them.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    @SerializedName("tracking_url")
    @Expose
    private String trackingUrl;
    private final static long serialVersionUID = 1691363985660020132L;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
