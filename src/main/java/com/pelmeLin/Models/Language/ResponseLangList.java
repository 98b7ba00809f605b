/*
 * Reply of the languages route: a numeric success flag, a list of error strings and the list of
 * languages. Each list is null when its key is absent.
 */
package com.pelmeLin.Models.Language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the languages route.
 */
public class ResponseLangList implements Serializable {

    /**
     * Boxed, so check it for null or use equals before unboxing.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    private final static long serialVersionUID = 969567501344982713L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Datum> getData() {
        return data;
    }
}
