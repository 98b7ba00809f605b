/*
 * Reply to resending the one-time code: a success code, error messages and a data object whose
 * class declares no JSON fields. Gson builds an empty Data when the key holds an object and leaves
 * null when it is absent, so only that difference carries information.
 */
package com.pelmeLin.Models.ResendOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of resending the registration OTP.
 */
public class ResponseResendOtp implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 2221492815656642715L;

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
