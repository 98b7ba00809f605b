/*
 * Customer record returned by a login: the id, names, email, telephone, an OTP status and a
 * temporary password. All of them are strings, exposed through getters only.
 */
package com.pelmeLin.Models.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Customer data returned by a login.
 */
public class Data implements Serializable {

    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * A String rather than a boolean, so callers compare it with equals against the server's
     * value.
     */
    @SerializedName("otp_status")
    @Expose
    private String otpStatus;
    /**
     * Held in the reply object, and because the class is Serializable, Java serialization would
     * write this field out as well.
     */
    @SerializedName("temporary_password")
    @Expose
    private String temporaryPassword;
    private final static long serialVersionUID = 2866203309386828423L;

    public String getCustomerId() {
        return customerId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOtpStatus() {
        return otpStatus;
    }

    public String getTemporaryPassword() {
        return temporaryPassword;
    }
}
