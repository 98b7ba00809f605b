/*
 * Generic reply with just a success code and a list of error strings. Gson skips unknown keys, so
 * this class can decode any reply carrying these two fields while discarding the rest.
 */
package com.pelmeLin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Plain success/error response of routes that return nothing else.
 */
public class ResponseError implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 703306454760651697L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
