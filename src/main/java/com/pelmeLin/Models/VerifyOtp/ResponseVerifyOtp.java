/*
 * Reply to verifying the one-time code: a success code, error strings and a data object whose
 * class has no JSON fields. Gson creates that object empty when the key is present and leaves null
 * when it is absent, and only that difference carries meaning.
 */
package com.pelmeLin.Models.VerifyOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of verifying the registration OTP.
 */
public class ResponseVerifyOtp implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 534028830880417638L;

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
