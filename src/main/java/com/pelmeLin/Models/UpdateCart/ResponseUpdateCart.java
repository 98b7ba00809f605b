/*
 * Success code plus error strings, the same shape as the other plain replies here. Gson skips
 * extra keys, so this class can decode any reply that carries these two fields.
 */
package com.pelmeLin.Models.UpdateCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Plain success/error response shared by cart, account and review updates.
 */
public class ResponseUpdateCart implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 2595768472966939356L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
