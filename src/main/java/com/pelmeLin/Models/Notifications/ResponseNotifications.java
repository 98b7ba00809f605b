/*
 * Envelope of the notifications response: Gson maps its data array to a list of Datum from this
 * package, and it carries no error list.
 */
package com.pelmeLin.Models.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the notifications route.
 */
public class ResponseNotifications implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null rather than empty when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    private final static long serialVersionUID = 4228558415442941664L;

    public Integer getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
