/*
 * One product of the promotions response, set by Gson from the keys in @SerializedName and exposed
 * only through getters. Its fields match Productist Datum's, yet it is a separate class, so a
 * change to the promotions JSON is made here alone.
 */
package com.pelmeLin.Models.Promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product of the promotions list.
 */
public class Datum implements Serializable {

    /**
     * productId and quantity are boxed Integers, and each is null when its key is absent.
     */
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * price_formated, special and special_formated all stay Strings, so no price is parsed or
     * chosen here.
     */
    @SerializedName("price_formated")
    @Expose
    private String priceFormated;
    @SerializedName("special")
    @Expose
    private String special;
    @SerializedName("special_formated")
    @Expose
    private String specialFormated;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    /**
     * cart_quantity is text while quantity is an Integer, so comparing them means parsing first.
     */
    @SerializedName("cart_quantity")
    @Expose
    private String cartQuantity;
    /**
     * is_wishlist and is_starred are Strings, not booleans, and label sits beside label_image.
     */
    @SerializedName("is_wishlist")
    @Expose
    private String isWishlist;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("label_image")
    @Expose
    private String labelImage;
    @SerializedName("is_starred")
    @Expose
    private String isStarred;
    private final static long serialVersionUID = 2275602854404850424L;

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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

    public String getCartQuantity() {
        return cartQuantity;
    }

    public String getIsWishlist() {
        return isWishlist;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelImage() {
        return labelImage;
    }

    public String getIsStarred() {
        return isStarred;
    }
}
