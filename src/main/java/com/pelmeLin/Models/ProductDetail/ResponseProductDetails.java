/*
 * Envelope of the product detail response: Gson fills success, the error messages and the
 * ProductDetail Data object that holds the full product.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of one product's detail.
 */
public class ResponseProductDetails implements Serializable {

    /**
     * Null when success is missing, so check it before unboxing to int.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 1305292793236778288L;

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
