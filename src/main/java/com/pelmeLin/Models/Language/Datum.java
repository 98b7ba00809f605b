/*
 * One shop language with a display name and a code. Both are strings read from keys of the same
 * names and exposed only through getters.
 */
package com.pelmeLin.Models.Language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Language the shop offers.
 */
public class Datum implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("code")
    @Expose
    private String code;
    private final static long serialVersionUID = 2880196034949521461L;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
