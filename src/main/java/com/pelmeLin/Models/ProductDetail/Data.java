/*
 * Full product record of the product detail response, which Gson fills from the JSON keys named in
 * each @SerializedName. Nested keys become other classes in this package: reviews becomes
 * ProductReviews, attribute_groups a list of AttributeGroup and related a list of Related. The
 * class exposes only getters, so every value is exactly what the server sent, with no defaults and
 * no derived fields.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Full detail of one product.
 */
public class Data implements Serializable {

    /**
     * Ids and stock quantity are boxed Integers, so each is null when its key is missing and must
     * be null-checked before unboxing.
     */
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * original_image and image are separate keys held side by side, and the class does not derive
     * one from the other.
     */
    @SerializedName("original_image")
    @Expose
    private String originalImage;
    /**
     * A list of Strings, null rather than empty when the key is absent.
     */
    @SerializedName("images")
    @Expose
    private List<String> images;
    @SerializedName("share_link")
    @Expose
    private String shareLink;
    @SerializedName("manufacturer_id")
    @Expose
    private Integer manufacturerId;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("manufacturer_image")
    @Expose
    private String manufacturerImage;
    /**
     * Prices arrive as preformatted text. price_formated, special and special_formated keep the
     * server's spelling and are not parsed or compared here.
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
    /**
     * quantity is an Integer while cart_quantity is a String, so comparing the two requires
     * parsing the latter first.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("cart_quantity")
    @Expose
    private String cartQuantity;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("reviews")
    @Expose
    private ProductReviews reviews;
    @SerializedName("attribute_groups")
    @Expose
    private List<AttributeGroup> attributeGroups;
    @SerializedName("related")
    @Expose
    private List<Related> related;
    /**
     * is_wishlist and is_starred are Strings, not booleans, so any true/false meaning has to be
     * read from the text by the caller.
     */
    @SerializedName("is_wishlist")
    @Expose
    private String isWishlist;
    @SerializedName("is_starred")
    @Expose
    private String isStarred;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("label_image")
    @Expose
    private String labelImage;
    private final static long serialVersionUID = 971554473754638153L;

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public List<String> getImages() {
        return images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturerImage() {
        return manufacturerImage;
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

    public String getRating() {
        return rating;
    }

    public ProductReviews getReviews() {
        return reviews;
    }

    public List<AttributeGroup> getAttributeGroups() {
        return attributeGroups;
    }

    public List<Related> getRelated() {
        return related;
    }

    public String getIsWishlist() {
        return isWishlist;
    }

    public String getIsStarred() {
        return isStarred;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelImage() {
        return labelImage;
    }
}
