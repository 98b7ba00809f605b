/*
 * Serializable holder pairing one time-slot string with an enabled flag, and the flag starts false
 * until setEnabled is called.
 */
package com.pelmeLin.Models;

import java.io.Serializable;

public class TimeSlotModel implements Serializable {
    /**
     * Holds a single String; nothing here splits it into separate slots.
     */
    private String timeSlotsList;
    private boolean isEnabled;

    public String getTimeSlotsList() {
        return timeSlotsList;
    }

    public void setTimeSlotsList(String timeSlotsList) {
        this.timeSlotsList = timeSlotsList;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
