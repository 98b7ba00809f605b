/*
 * Payment result reply with an Integer success code and a primitive status flag. Unlike success,
 * status can never be null; it reads false whenever its key is missing.
 */
package com.pelmeLin.Models.SamsungPayConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of a Samsung Pay payment.
 */
public class ResponseSamsungPay implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("status")
    @Expose
    private boolean status;
    private final static long serialVersionUID = 940563819449789669L;

    public Integer getSuccess() {
        return success;
    }

    public boolean getStatus() {
        return status;
    }
}
