/*
 * Data object of the order confirmation response, holding the new order's id and the payment
 * method as Strings that Gson sets from order_id and payment_method.
 */
package com.pelmeLin.Models.OrderConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Order created by confirming the checkout.
 */
public class Data implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    private final static long serialVersionUID = 1723350276007108364L;

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
