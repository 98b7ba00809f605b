/*
 * Wrapper for the filters object of the product list response; its only content is the data key,
 * which Gson maps to FilterData.
 */
package com.pelmeLin.Models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filters that apply to a product list.
 */
public class Filters implements Serializable {

    @SerializedName("data")
    @Expose
    private FilterData data;
    private final static long serialVersionUID = 2296540032347593483L;

    public FilterData getData() {
        return data;
    }
}
