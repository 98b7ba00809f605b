/*
 * Reply to applying a coupon or referral code. It carries only a numeric success flag and a list
 * of error strings; no data payload is mapped, so Gson ignores any such key.
 */
package com.pelmeLin.Models.Coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of applying a coupon or referral code.
 */
public class ResponseApplyCoupon implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 645478575953117146L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
