/*
 * One shipping quote the customer can choose: code, title, text, cost and tax class id as strings,
 * plus a pickup flag. Every string field has a setter, so a quote can be built or edited in code;
 * pickup is read-only.
 */
package com.pelmeLin.Models.GetShippingMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One shipping option the customer can choose.
 */
public class Quote implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Cost is a String, so any sum needs it parsed first.
     */
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("tax_class_id")
    @Expose
    private String taxClassId;
    /**
     * Primitive boolean with no setter: a quote without the pickup key decodes as false and cannot
     * be changed afterwards.
     */
    @SerializedName("pickup")
    @Expose
    private boolean pickup;
    private final static long serialVersionUID = 4580200450224511668L;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getTaxClassId() {
        return taxClassId;
    }

    public void setTaxClassId(String taxClassId) {
        this.taxClassId = taxClassId;
    }

    public boolean isPickup() {
        return pickup;
    }
}
