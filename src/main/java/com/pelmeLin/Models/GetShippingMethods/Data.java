/*
 * Payload of the shipping methods reply: a list of methods read from shipping_methods, each
 * holding its own list of quotes to choose from.
 */
package com.pelmeLin.Models.GetShippingMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Shipping methods available for the cart.
 */
public class Data implements Serializable {

    @SerializedName("shipping_methods")
    @Expose
    private List<ShippingMethod> shippingMethods;
    private final static long serialVersionUID = 3235280880876415748L;

    public List<ShippingMethod> getShippingMethods() {
        return shippingMethods;
    }
}
