/*
 * Gson-mapped home-screen payload that groups maintenance flags and message, cart count,
 * categories, banners, popups, orders, titled product sections, call-to-action blocks and
 * refer-popup text. Each exposed field is filled from the JSON key named in its @SerializedName,
 * and any key missing from the JSON leaves its field null. The four call-to-action slots share the
 * Cta1 type, and both best-products keys map to BestProducts1, so those sections differ only by
 * their key. Accessors are plain get/set pairs that store and return references without checks or
 * copies.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    /**
     * Static, so Gson skips it; it only pins the Java serialization form when this object is
     * passed around as Serializable.
     */
    private final static long serialVersionUID = 1708799047701829594L;

    /**
     * Kept as a raw String per platform; nothing here turns it into a boolean, so whatever value
     * the server sends is stored unchanged.
     */
    @SerializedName("android_maintenance_mode")
    @Expose
    private String androidMaintenanceMode;
    @SerializedName("ios_maintenance_mode")
    @Expose
    private String iosMaintenanceMode;

    @SerializedName("maintenance_message")
    @Expose
    private String maintenanceMessage;
    /**
     * Boxed Integer, so a missing "cart_count_products" key gives null rather than 0, and unboxing
     * it without a check throws NullPointerException.
     */
    @SerializedName("cart_count_products")
    @Expose
    private Integer cartCountProducts;
    /**
     * Like popup and orders, this list defaults to null: an absent key leaves it null, while an
     * empty JSON array gives an empty list.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("banners")
    @Expose
    private Banners banners;
    @SerializedName("popup")
    @Expose
    private List<Popup> popup = null;
    @SerializedName("orders")
    @Expose
    private List<Order> orders = null;
    @SerializedName("recommended")
    @Expose
    private Recommended recommended;
    /**
     * Every call-to-action slot, cta1 through cta4, uses the Cta1 type, so a change to that class
     * affects all four; they are told apart only by their JSON key.
     */
    @SerializedName("cta1")
    @Expose
    private Cta1 cta1;
    @SerializedName("promotions")
    @Expose
    private Promotions promotions;
    @SerializedName("cta2")
    @Expose
    private Cta1 cta2;
    @SerializedName("popular")
    @Expose
    private Popular popular;
    @SerializedName("new_arrivals")
    @Expose
    private NewArrivals newArrivals;
    @SerializedName("cta3")
    @Expose
    private Cta1 cta3;
    @SerializedName("buy_again")
    @Expose
    private BuyAgain buyAgain;
    /**
     * Both best-products keys use BestProducts1, so "best_products1" and "best_products2" have the
     * same title-plus-products shape.
     */
    @SerializedName("best_products1")
    @Expose
    private BestProducts1 bestProducts1;
    @SerializedName("cta4")
    @Expose
    private Cta1 cta4;
    @SerializedName("best_products2")
    @Expose
    private BestProducts1 bestProducts2;

    @SerializedName("recently_viewed")
    @Expose
    private RecentlyViewed recentlyViewed;

    /**
     * The refer-popup fields keep the underscore form of their JSON keys, and their accessors
     * follow it, for example getRefer_popup and setRefer_popup_title.
     */
    @SerializedName("refer_popup")
    @Expose
    private String refer_popup;

    @SerializedName("refer_popup_title")
    @Expose
    private String refer_popup_title;

    @SerializedName("refer_popup_message")
    @Expose
    private String refer_popup_message;

    public String getIosMaintenanceMode() {
        return iosMaintenanceMode;
    }

    public void setIosMaintenanceMode(String iosMaintenanceMode) {
        this.iosMaintenanceMode = iosMaintenanceMode;
    }

    public String getAndroidMaintenanceMode() {
        return androidMaintenanceMode;
    }

    public void setAndroidMaintenanceMode(String androidMaintenanceMode) {
        this.androidMaintenanceMode = androidMaintenanceMode;
    }

    public String getMaintenanceMessage() {
        return maintenanceMessage;
    }

    public void setMaintenanceMessage(String maintenanceMessage) {
        this.maintenanceMessage = maintenanceMessage;
    }

    public Integer getCartCountProducts() {
        return cartCountProducts;
    }

    public void setCartCountProducts(Integer cartCountProducts) {
        this.cartCountProducts = cartCountProducts;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    public List<Popup> getPopup() {
        return popup;
    }

    public void setPopup(List<Popup> popup) {
        this.popup = popup;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public Recommended getRecommended() {
        return recommended;
    }

    public void setRecommended(Recommended recommended) {
        this.recommended = recommended;
    }

    public Cta1 getCta1() {
        return cta1;
    }

    public void setCta1(Cta1 cta1) {
        this.cta1 = cta1;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }

    public Popular getPopular() {
        return popular;
    }

    public void setPopular(Popular popular) {
        this.popular = popular;
    }

    public BuyAgain getBuyAgain() {
        return buyAgain;
    }

    public void setBuyAgain(BuyAgain buyAgain) {
        this.buyAgain = buyAgain;
    }

    public Cta1 getCta2() {
        return cta2;
    }

    public void setCta2(Cta1 cta2) {
        this.cta2 = cta2;
    }

    public NewArrivals getNewArrivals() {
        return newArrivals;
    }

    public void setNewArrivals(NewArrivals newArrivals) {
        this.newArrivals = newArrivals;
    }

    public Cta1 getCta3() {
        return cta3;
    }

    public void setCta3(Cta1 cta3) {
        this.cta3 = cta3;
    }

    public BestProducts1 getBestProducts1() {
        return bestProducts1;
    }

    public void setBestProducts1(BestProducts1 bestProducts1) {
        this.bestProducts1 = bestProducts1;
    }

    public Cta1 getCta4() {
        return cta4;
    }

    public void setCta4(Cta1 cta4) {
        this.cta4 = cta4;
    }

    public BestProducts1 getBestProducts2() {
        return bestProducts2;
    }

    /**
     * Assigns bestProducts2 in the same way as setBestProducts2, so either call leaves that field
     * holding the argument.
     */
    public void BestProducts1(BestProducts1 bestProducts2) {
        this.bestProducts2 = bestProducts2;
    }

    public void setBestProducts2(BestProducts1 bestProducts2) {
        this.bestProducts2 = bestProducts2;
    }

    public RecentlyViewed getRecentlyViewed() {
        return recentlyViewed;
    }

    public void setRecentlyViewed(RecentlyViewed recentlyViewed) {
        this.recentlyViewed = recentlyViewed;
    }

    public String getRefer_popup() {
        return refer_popup;
    }

    public void setRefer_popup(String refer_popup) {
        this.refer_popup = refer_popup;
    }

    public String getRefer_popup_title() {
        return refer_popup_title;
    }

    public void setRefer_popup_title(String refer_popup_title) {
        this.refer_popup_title = refer_popup_title;
    }

    public String getRefer_popup_message() {
        return refer_popup_message;
    }

    public void setRefer_popup_message(String refer_popup_message) {
        this.refer_popup_message = refer_popup_message;
    }
}
