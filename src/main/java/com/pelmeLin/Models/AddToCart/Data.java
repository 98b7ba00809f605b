/*
 * Gson fills the cart's product count from total_product_count; ResponseAddToCart nests this under
 * its data key.
 */
package com.pelmeLin.Models.AddToCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cart state returned after adding a product.
 */
public class Data implements Serializable {

    /**
     * Stays null when the key is absent.
     */
    @SerializedName("total_product_count")
    @Expose
    private Integer totalProductCount;
    private final static long serialVersionUID = 2982124586875156242L;

    public Integer getTotalProductCount() {
        return totalProductCount;
    }
}
