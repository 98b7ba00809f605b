/*
 * Data object of the payment methods response: Gson turns payment_methods into a list of
 * PaymentMethod and stores code as a String.
 */
package com.pelmeLin.Models.PaymentMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Payment methods available for the cart and the selected one.
 */
public class Data implements Serializable {

    @SerializedName("payment_methods")
    @Expose
    private List<PaymentMethod> paymentMethods;
    /**
     * This code is separate from each PaymentMethod's own code field, and this class does not
     * check that it matches any of them.
     */
    @SerializedName("code")
    @Expose
    private String code;
    private final static long serialVersionUID = 4463331788686468383L;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public String getCode() {
        return code;
    }
}
