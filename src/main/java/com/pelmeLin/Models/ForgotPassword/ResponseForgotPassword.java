/*
 * Reply of the forgotten password route, holding only a numeric success flag and a list of error
 * messages.
 */
package com.pelmeLin.Models.ForgotPassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the forgotten password route.
 */
public class ResponseForgotPassword implements Serializable {

    /**
     * Boxed Integer, so a missing success key gives null, and unboxing it to int would throw.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 362015246235134338L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
