/*
 * Merchant id, merchant name and order id that the payment step needs. Gson reads all three as
 * strings, and they are only exposed through getters.
 */
package com.pelmeLin.Models.SamsungPayMerchantInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Merchant data that Samsung Pay needs for the order.
 */
public class Data implements Serializable {

    @SerializedName("merchant_id")
    @Expose
    private String merchantId;
    @SerializedName("merchant_name")
    @Expose
    private String merchantName;
    /**
     * Text form of the order id. Gson turns a numeric JSON value into its decimal string here, so
     * callers needing a number must parse it.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;
    private final static long serialVersionUID = 1352930340767307949L;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOrderId() {
        return orderId;
    }
}
