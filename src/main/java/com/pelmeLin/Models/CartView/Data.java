/*
 * Payload of the cart reply, filled by Gson from the data object. It holds the product lines, the
 * product count, a list of title/text total rows, a raw total string and three notice strings.
 * Only getters are exposed, so every value comes from the server JSON, and keys absent from the
 * reply leave their fields null.
 */
package com.pelmeLin.Models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Cart contents: products, totals and the cart notices.
 */
public class Data implements Serializable {

    @SerializedName("products")
    @Expose
    private List<Product> products;
    /**
     * Boxed Integer, so a missing total_product_count reads as null and unboxing it to int throws.
     */
    @SerializedName("total_product_count")
    @Expose
    private Integer totalProductCount;
    @SerializedName("totals")
    @Expose
    private List<Total> totals;
    @SerializedName("total_raw")
    @Expose
    private String totalRaw;
    @SerializedName("surge_status")
    @Expose
    private String surgeStatus;
    @SerializedName("min_amount_attention")
    @Expose
    private String minAmountAttention;
    @SerializedName("tiered_promotion_attention")
    @Expose
    private String tieredPromotionAttention;
    private final static long serialVersionUID = 3497963416420818227L;

    public List<Product> getProducts() {
        return products;
    }

    public Integer getTotalProductCount() {
        return totalProductCount;
    }

    public List<Total> getTotals() {
        return totals;
    }

    public String getTotalRaw() {
        return totalRaw;
    }

    public String getSurgeStatus() {
        return surgeStatus;
    }

    public String getMinAmountAttention() {
        return minAmountAttention;
    }

    public String getTieredPromotionAttention() {
        return tieredPromotionAttention;
    }
}
