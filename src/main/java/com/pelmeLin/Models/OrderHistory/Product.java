/*
 * One product line inside an order's detail, with name, image, price and quantity all set by Gson
 * as Strings.
 */
package com.pelmeLin.Models.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product line of an order.
 */
public class Product implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * price and quantity are text, so any arithmetic on them needs parsing first, and a missing
     * key yields null.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    private final static long serialVersionUID = 1015327399061934543L;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
