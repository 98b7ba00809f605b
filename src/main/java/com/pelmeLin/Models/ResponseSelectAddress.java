/*
 * Reply to choosing the shipping address at checkout, holding only a success code and error
 * messages. The error field is a List, so a single string sent in place of an array makes Gson
 * fail.
 */
package com.pelmeLin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of choosing the shipping address at checkout.
 */
public class ResponseSelectAddress implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 4143845803722949020L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
