/*
 * Product card in a home page section as Gson decodes it. It holds the id, name and thumbnail, the
 * formatted price, the raw and formatted special price, the stock quantity, two flag strings and a
 * label with its image. Every field has only a getter, so the card mirrors the reply, and absent
 * keys give null.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product card shown in a home page section.
 */
public class HomeProduct implements Serializable {

    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;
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
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    /**
     * A String, not a boolean, so test it with equals against the value the server sends; the same
     * applies to isStarred.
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
    private final static long serialVersionUID = 586253041839207051L;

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

    public String getLabelImage() {
        return labelImage;
    }

    public String getIsStarred() {
        return isStarred;
    }
}
