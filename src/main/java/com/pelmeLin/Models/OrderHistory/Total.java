/*
 * One row of an order's totals list: a title and its value, both kept as Strings exactly as Gson
 * reads them from the response.
 */
package com.pelmeLin.Models.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Total line of an order.
 */
public class Total implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("value")
    @Expose
    private String value;
    private final static long serialVersionUID = 1894630320942757295L;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
