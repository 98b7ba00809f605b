/*
 * Holds the API access token string returned by the token route. Gson reads it, and nothing
 * changes it after parsing.
 */
package com.pelmeLin.Models.Token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Access token of the shop API.
 */
public class Data implements Serializable {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    private final static long serialVersionUID = 937807079420864144L;

    public String getAccessToken() {
        return accessToken;
    }
}
