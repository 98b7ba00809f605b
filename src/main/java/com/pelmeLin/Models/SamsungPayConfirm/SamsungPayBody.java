/*
 * Request body holding one payment token, which the caller sets and Gson writes under its
 * serialized key. If the token is never set the field stays null, and Gson omits null fields by
 * default.
 */
package com.pelmeLin.Models.SamsungPayConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body carrying a Samsung Pay payment token.
 */
public class SamsungPayBody implements Serializable {

    @SerializedName("samsung_pay_token")
    @Expose
    private String samsungPayToken;
    private final static long serialVersionUID = 601665887368490564L;

    public void setSamsungPayToken(String samsungPayToken) {
        this.samsungPayToken = samsungPayToken;
    }
}
