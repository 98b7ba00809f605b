/*
 * Groups the quotes of one shipping method under the JSON key quote. The class maps no code or
 * title of its own.
 */
package com.pelmeLin.Models.GetShippingMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Shipping method with its quotes.
 */
public class ShippingMethod implements Serializable {

    @SerializedName("quote")
    @Expose
    private List<Quote> quote;
    private final static long serialVersionUID = 2239697270564486601L;

    public List<Quote> getQuote() {
        return quote;
    }
}
