/*
 * Wraps a login reply: a numeric success flag, a list of error strings and the customer Data. Each
 * is null when its key is absent.
 */
package com.pelmeLin.Models.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the email or mobile login routes.
 */
public class ResponseLogin implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    /**
     * This is the Data class of the Login package, not the cart or shipping Data classes that
     * share the same simple name.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 4220482634237506984L;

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
