/*
 * Token reply with only a data object and no success code. The only check available is therefore
 * whether data, or the token inside it, is null.
 */
package com.pelmeLin.Models.Token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the token route.
 */
public class ResponseToken implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 1228517807304167557L;

    public Data getData() {
        return data;
    }
}
