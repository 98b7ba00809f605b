/*
 * Reply of the merchant info route, wrapping a success code and the merchant data object. Data is
 * null when its key is missing, so check it before reading any merchant field.
 */
package com.pelmeLin.Models.SamsungPayMerchantInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the Samsung Pay merchant info route.
 */
public class ResponseMerchantInfo implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 468585394966733178L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
