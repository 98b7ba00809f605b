/*
 * Wraps the upsell block inside the suggestions reply. The nesting follows the JSON shape, and
 * getUpsell returns null when that key is absent.
 */
package com.pelmeLin.Models.SuggestiveItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Suggested products before checkout.
 */
public class Data implements Serializable {

    @SerializedName("upsell")
    @Expose
    private Upsell upsell;
    private final static long serialVersionUID = 3970224419033181561L;

    public Upsell getUpsell() {
        return upsell;
    }
}
