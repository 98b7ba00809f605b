/*
 * One cart line decoded from the products array of the cart payload, identified by the server's
 * cart key. Price, special and quantity arrive as strings, while stock and available_quantity are
 * typed, so callers must parse quantity themselves.
 */
package com.pelmeLin.Models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product line of the cart.
 */
public class Product implements Serializable {

    @SerializedName("key")
    @Expose
    private String key;
    /**
     * A String here, while the barcode and home page models decode product_id as Integer.
     */
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("special")
    @Expose
    private String special;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Primitive boolean, so when the stock key is missing Gson leaves it false and an absent key
     * reads the same as false.
     */
    @SerializedName("stock")
    @Expose
    private boolean stock;
    @SerializedName("available_quantity")
    @Expose
    private Integer availableQuantity;
    private final static long serialVersionUID = 3882868193516416926L;

    public String getKey() {
        return key;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean getStock() {
        return stock;
    }

    public Integer getAvailableQuantity() {
        return availableQuantity;
    }
}
