package com.pelmeLin.webapi.RefreshMechanism;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh call: the expired access token that a new one replaces.
 */
public class OldToken {

    @SerializedName("old_token")
    @Expose
    private String userToken;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
