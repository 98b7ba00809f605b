/*
 * Outgoing request body with setters only: three setters fill the signature, protocol version and
 * signed message strings. Gson then writes these fields under snake_case keys.
 */
package com.pelmeLin.Models.GooglePay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body carrying a Google Pay payment token.
 */
public class GooglePayBody implements Serializable {

    /**
     * No getters are needed, because Gson reads the fields by reflection. An unset field stays
     * null, and by default Gson leaves null fields out of the output.
     */
    @SerializedName("signature")
    @Expose
    private String signature;
    @SerializedName("protocol_version")
    @Expose
    private String protocolVersion;
    @SerializedName("signed_message")
    @Expose
    private String signedMessage;
    private final static long serialVersionUID = 4071662571915278875L;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSignedMessage(String signedMessage) {
        this.signedMessage = signedMessage;
    }
}
