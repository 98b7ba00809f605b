/*
 * Reply to a back-in-stock mail request, holding a success code and error messages. Both stay null
 * if the server omits them, so callers must null-check each one.
 */
package com.pelmeLin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the notify-me (back in stock by mail) route.
 */
public class ResponseNotifyMe implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 305158883293557680L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
