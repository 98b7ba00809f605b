/*
 * One entry of the payment_methods list. Gson sets all five String fields from the keys named in
 * @SerializedName, and the class exposes them only through getters.
 */
package com.pelmeLin.Models.PaymentMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One payment method.
 */
public class PaymentMethod implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Like the other fields, token is null when the entry omits its key.
     */
    @SerializedName("token")
    @Expose
    private String token;
    private final static long serialVersionUID = 1532417832060639094L;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getToken() {
        return token;
    }
}
