/*
 * Reviews block of a product detail: review_total comes as a String and reviews as a list of
 * Reviews.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reviews of a product with their count.
 */
public class ProductReviews implements Serializable {

    /**
     * The count is text and is not checked against the list's size.
     */
    @SerializedName("review_total")
    @Expose
    private String reviewTotal;
    @SerializedName("reviews")
    @Expose
    private List<Reviews> reviews;
    private final static long serialVersionUID = 4600965644449494188L;

    public String getReviewTotal() {
        return reviewTotal;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }
}
