/*
 * Registration reply with a success code, an error list and the created customer. Gson leaves data
 * null whenever its key is missing, so check success and error before reading it.
 */
package com.pelmeLin.Models.Registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of registering with a mobile number.
 */
public class ResponseRegister implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 2004261567989116272L;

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
