/*
 * One row of the totals list in the cart payload, pairing a title with its text.
 */
package com.pelmeLin.Models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One total line of the cart (sub-total, coupon, total...).
 */
public class Total implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    private final static long serialVersionUID = 3444851267841920119L;

    public String getTitle() {
        return title;
    }

    /**
     * Unlike most models here, Total has setters, so a decoded row can be changed in place. The
     * totals list in Data holds the same object, so the change shows there too.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
