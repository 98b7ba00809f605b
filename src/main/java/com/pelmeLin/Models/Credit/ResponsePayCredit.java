/*
 * Reply of a card payment, holding a numeric success flag and the gateway_response string.
 */
package com.pelmeLin.Models.Credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of a card payment: the gateway page to show.
 */
public class ResponsePayCredit implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Kept as one raw String that this class neither parses nor checks, so the caller decides how
     * to render it.
     */
    @SerializedName("gateway_response")
    @Expose
    private String gatewayResponse;
    private final static long serialVersionUID = 105118634582893430L;

    public Integer getSuccess() {
        return success;
    }

    public String getGatewayResponse() {
        return gatewayResponse;
    }
}
