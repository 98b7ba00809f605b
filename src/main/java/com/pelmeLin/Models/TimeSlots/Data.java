package com.pelmeLin.Models.TimeSlots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery time slots of a date; now is "1" when delivery now is offered.
 */
public class Data implements Serializable {

    @SerializedName("now")
    @Expose
    private String now;
    @SerializedName("time")
    @Expose
    private List<String> time;
    private final static long serialVersionUID = 367950867202407092L;

    public String getNow() {
        return now;
    }

    public List<String> getTime() {
        return time;
    }
}
