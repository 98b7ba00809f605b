/*
 * Holds only success and the nested address Data; Gson skips JSON keys that have no matching
 * field, such as an error list.
 */
package com.pelmeLin.Models.AddressList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the shipping address route at checkout.
 */
public class ResponseGetAddressCheckout implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 833644110727260500L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
