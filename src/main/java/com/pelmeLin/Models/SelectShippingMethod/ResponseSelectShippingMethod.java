/*
 * Reply to choosing a shipping method, with only a success code and a list of error strings. It
 * has no data part, so the outcome can be judged from these two fields alone.
 */
package com.pelmeLin.Models.SelectShippingMethod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of choosing a shipping method.
 */
public class ResponseSelectShippingMethod implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 2829551792105892534L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
