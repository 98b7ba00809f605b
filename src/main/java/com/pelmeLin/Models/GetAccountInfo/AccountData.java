/*
 * Profile of the signed-in customer, mapped by Gson from snake_case keys. It holds the names,
 * email, a telephone with a separate country code, the date of birth and two ID proof strings, one
 * for the front and one for the back. Every field is a String with only a getter, so the object
 * mirrors the reply as sent.
 */
package com.pelmeLin.Models.GetAccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Profile of the signed-in customer.
 */
public class AccountData implements Serializable {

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
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * Kept as the raw dob string; nothing here parses it into a date, so its format is whatever
     * the server sent.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("id_proof_front")
    @Expose
    private String idProofFront;
    @SerializedName("id_proof_back")
    @Expose
    private String idProofBack;
    private final static long serialVersionUID = 2342836492230032743L;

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

    public String getCountryCode() {
        return countryCode;
    }

    public String getDob() {
        return dob;
    }

    public String getIdProofFront() {
        return idProofFront;
    }

    public String getIdProofBack() {
        return idProofBack;
    }
}
