/*
 * Reply of a Google Pay payment, carrying two separate results: the numeric success flag and a
 * boolean status.
 */
package com.pelmeLin.Models.GooglePay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of a Google Pay payment.
 */
public class ResponseGooglePay implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Primitive, so an absent status key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    private final static long serialVersionUID = 2499245222905630183L;

    public Integer getSuccess() {
        return success;
    }

    public boolean getStatus() {
        return status;
    }
}
