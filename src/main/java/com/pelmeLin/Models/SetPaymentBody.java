/*
 * Request body filled by the caller through setters and written to JSON by Gson. It has no
 * getters, so its values are read back only through serialization.
 */
package com.pelmeLin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body that sets the payment and shipping method.
 */
public class SetPaymentBody implements Serializable {

    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("shipping_method")
    @Expose
    private String shippingMethod;
    /**
     * A string, not a boolean, so the caller passes whatever text the server expects. Fields left
     * unset stay null, and Gson omits them from the output by default.
     */
    @SerializedName("agree")
    @Expose
    private String agree;
    @SerializedName("comment")
    @Expose
    private String comment;
    private final static long serialVersionUID = 3686587916069478110L;

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
