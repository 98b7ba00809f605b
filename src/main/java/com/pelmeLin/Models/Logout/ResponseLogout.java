/*
 * Reply of the logout route: only a numeric success flag and a list of error strings, with no
 * payload mapped.
 */
package com.pelmeLin.Models.Logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the logout route.
 */
public class ResponseLogout implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null, not an empty list, when the reply has no error key.
     */
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 3024731715849450564L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
