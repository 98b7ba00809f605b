/*
 * Carries the customer's referral id and the message text to share. Gson reads both as strings,
 * and they are returned unchanged.
 */
package com.pelmeLin.Models.Referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Referral code of the customer and the message to share.
 */
public class Data implements Serializable {

    /**
     * String, so a numeric id from the server arrives as its decimal text.
     */
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    @SerializedName("reference_message")
    @Expose
    private String referenceMessage;
    private final static long serialVersionUID = 81030922762034037L;

    public String getReferenceId() {
        return referenceId;
    }

    public String getReferenceMessage() {
        return referenceMessage;
    }
}
