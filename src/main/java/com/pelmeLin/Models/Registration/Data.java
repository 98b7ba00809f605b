/*
 * Identity of the newly registered customer as returned by the server: an id plus first and last
 * name, all plain strings.
 */
package com.pelmeLin.Models.Registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Customer created by a registration.
 */
public class Data implements Serializable {

    /**
     * Held as text even when the server sends a number, because Gson's string reading accepts
     * numeric values.
     */
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    private final static long serialVersionUID = 1822884035976074948L;

    public String getCustomerId() {
        return customerId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
