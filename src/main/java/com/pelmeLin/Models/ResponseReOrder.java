/*
 * Reply to re-ordering a past order: an Integer success code and a list of error strings, each
 * left null by Gson when its key is absent from the JSON.
 */
package com.pelmeLin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of re-ordering a past order.
 */
public class ResponseReOrder implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 2217339651127686810L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
