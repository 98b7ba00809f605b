/*
 * One entry of the cities list, holding the id, name and status exactly as the strings in the
 * JSON.
 */
package com.pelmeLin.Models.Cities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * City the shop delivers to (status "1") or not (status "0").
 */
public class Datum implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A String, so compare it with equals rather than ==.
     */
    @SerializedName("status")
    @Expose
    private String status;
    private final static long serialVersionUID = 939091892519712581L;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
