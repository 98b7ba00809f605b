/*
 * Detail of one order as returned in the order detail response. Scalar fields are Strings set by
 * Gson, and the products, totals and histories arrays become lists of the Product, Total and
 * History classes in this package. Nothing is computed here: totals arrive as ready title/value
 * pairs and are not summed from products.
 */
package com.pelmeLin.Models.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one order.
 */
public class Data implements Serializable {

    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("shipping_address")
    @Expose
    private String shippingAddress;
    @SerializedName("delivery_date")
    @Expose
    private String deliveryDate;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * The field keeps the JSON key's underscore spelling, so its getter is getTracking_url rather
     * than the camel-case form used by the other getters.
     */
    @SerializedName("tracking_url")
    @Expose
    private String tracking_url;
    @SerializedName("products")
    @Expose
    private List<Product> products;
    @SerializedName("totals")
    @Expose
    private List<Total> totals;
    @SerializedName("histories")
    @Expose
    private List<History> histories;
    private final static long serialVersionUID = 3309068164154166756L;

    public String getDateAdded() {
        return dateAdded;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getComment() {
        return comment;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Total> getTotals() {
        return totals;
    }

    public List<History> getHistories() {
        return histories;
    }
}
