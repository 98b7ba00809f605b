/*
 * Reply of the shipping methods route: a numeric success flag and the Data payload, which leads to
 * the methods and then to their quotes. No error list is mapped.
 */
package com.pelmeLin.Models.GetShippingMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the shipping methods route.
 */
public class ResponseGetShippingMethods implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 1325269747794399512L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
