/*
 * Reply of the time slots route, with a success code and the slot data for one date. Both stay
 * null when their keys are missing from the JSON.
 */
package com.pelmeLin.Models.TimeSlots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the time slots route.
 */
public class ResponseTimeSlot implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 93697794824208229L;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
