/*
 * Reply to choosing a delivery date and time: a success code, error messages and a data object
 * holding the estimate. Gson leaves each one null when its key is missing, so check success and
 * data before reading the estimate.
 */
package com.pelmeLin.Models.SelectDateTime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of choosing the delivery date and time.
 */
public class ResponseSelectDateTime implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 1705201665118804396L;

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
