/*
 * One review in a product's reviews list, with author, text and date as Strings and rating as a
 * boxed Double.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One review of a product.
 */
public class Reviews implements Serializable {

    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * rating is the only numeric field here. A missing key gives null, so unboxing it to double
     * without a check throws NullPointerException.
     */
    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    private final static long serialVersionUID = 1752813122200239188L;

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public Double getRating() {
        return rating;
    }

    public String getDateAdded() {
        return dateAdded;
    }
}
