/*
 * Reply to a mobile number change: a numeric success flag, a list of error strings and a Data
 * payload. Gson leaves each of them null when its key is absent.
 */
package com.pelmeLin.Models.ChangeMobileNumber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of changing the customer's mobile number.
 */
public class ResponseChangeMobileNumber implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * A List, so one reply can carry several messages at once.
     */
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 4498552095086725987L;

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
