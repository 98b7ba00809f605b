/*
 * Envelope of the product list response. Gson fills success and the errors, maps data to a list of
 * Productist Datum, and maps filters to Filters, which nests FilterData, FilterGroup and Filter.
 */
package com.pelmeLin.Models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the product list route: products and the filters that apply.
 */
public class ResponseProductList implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    /**
     * filters sits beside data, not inside it, so reaching a Filter goes through
     * getFilters().getData().getFilterGroups(), and each step may be null.
     */
    @SerializedName("filters")
    @Expose
    private Filters filters;
    private final static long serialVersionUID = 1671979458693281932L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Datum> getData() {
        return data;
    }

    public Filters getFilters() {
        return filters;
    }
}
