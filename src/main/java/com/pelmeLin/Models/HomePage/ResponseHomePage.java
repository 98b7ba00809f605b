package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the home page route: the success flag and the home sections in data.
 */
public class ResponseHomePage implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 680447929853202813L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
