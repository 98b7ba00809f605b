/*
 * Gson fills success and the list of error messages from the JSON keys of the same names; the
 * class has getters only.
 */
package com.pelmeLin.Models.AddAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of adding or updating an address.
 */
public class ResponseAddNewAddress implements Serializable {

    /**
     * This is an Integer, so a missing key reads as null rather than 0; check for null before
     * unboxing.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 4241853961245945747L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
