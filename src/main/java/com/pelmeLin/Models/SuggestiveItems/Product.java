/*
 * A product proposed before checkout as Gson reads it: id, name, thumbnail, price texts, stock and
 * two display strings, exposed only through getters.
 */
package com.pelmeLin.Models.SuggestiveItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product suggested before checkout.
 */
public class Product implements Serializable {

    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The image key here is thumb, not image as in the search product model, so code that shares a
     * view between the two must call the right getter.
     */
    @SerializedName("thumb")
    @Expose
    private String thumb;
    @SerializedName("price_formated")
    @Expose
    private String priceFormated;
    @SerializedName("special")
    @Expose
    private String special;
    @SerializedName("special_formated")
    @Expose
    private String specialFormated;
    /**
     * Boxed Integer stock value that is null when absent. Gson also accepts a quoted number here
     * but fails on any other text.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("is_wishlist")
    @Expose
    private String isWishlist;
    @SerializedName("label")
    @Expose
    private String label;
    private final static long serialVersionUID = 461903381171132117L;

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPriceFormated() {
        return priceFormated;
    }

    public String getSpecial() {
        return special;
    }

    public String getSpecialFormated() {
        return specialFormated;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getIsWishlist() {
        return isWishlist;
    }

    public String getLabel() {
        return label;
    }
}
