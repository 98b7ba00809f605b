/*
 * Holds the list of suggested products. Gson builds each element as a Product and leaves the list
 * null, not empty, when its key is missing.
 */
package com.pelmeLin.Models.SuggestiveItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Upsell block with its products.
 */
public class Upsell implements Serializable {

    @SerializedName("products")
    @Expose
    private List<Product> products;
    private final static long serialVersionUID = 76288675060884380L;

    public List<Product> getProducts() {
        return products;
    }
}
