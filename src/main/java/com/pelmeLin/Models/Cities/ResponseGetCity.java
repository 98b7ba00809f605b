/*
 * Reply of the cities route: a numeric success flag and the list of city entries. No error list is
 * mapped, so Gson ignores any error key in the JSON.
 */
package com.pelmeLin.Models.Cities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the cities route.
 */
public class ResponseGetCity implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    private final static long serialVersionUID = 2358603801004205916L;

    public Integer getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
