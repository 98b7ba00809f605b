/*
 * Gson fills the success flag, the error messages and the nested cart Data from the JSON keys of
 * the same names; the class is read-only.
 */
package com.pelmeLin.Models.AddToCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of adding a product to the cart.
 */
public class ResponseAddToCart implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    /**
     * Null when the response has no data key, so check it before reading the product count.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 2753185910467202884L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }
}
