/*
 * One wish list entry as Gson reads it. Unlike the search and buy-again product models, every
 * field here, including the id and quantity, is a String.
 */
package com.pelmeLin.Models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product of the customer's wish list.
 */
public class WishListData implements Serializable {

    /**
     * Text id, so matching it against an Integer product id elsewhere needs parsing or string
     * conversion first.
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
    /**
     * A single price key with no separate formatted variant, unlike the other product models.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("special")
    @Expose
    private String special;
    /**
     * Both counts are text, so parse them before any comparison; as strings, "10" sorts before
     * "9".
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("cart_quantity")
    @Expose
    private String cartQuantity;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("label_image")
    @Expose
    private String labelImage;
    @SerializedName("is_starred")
    @Expose
    private String isStarred;
    private final static long serialVersionUID = 3872119321516193114L;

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

    public String getCartQuantity() {
        return cartQuantity;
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
