/*
 * Holds the data object of the maintenance response. Gson fills it by reflection from the JSON
 * keys named in each @SerializedName, and since the class has only getters, app code reads these
 * values but never changes them.
 */
package com.pelmeLin.Models.MaintenanceMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Maintenance and app-version state of the shop.
 */
public class Data implements Serializable {

    /**
     * Every field is a String, so any numeric or true/false meaning has to be parsed by the
     * caller, and a key missing from the JSON leaves its field null.
     */
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("android_maintenance_mode")
    @Expose
    private String androidMaintenanceMode;
    @SerializedName("maintenance_message")
    @Expose
    private String maintenanceMessage;
    @SerializedName("force_update")
    @Expose
    private String forceUpdate;
    private final static long serialVersionUID = 2510928129968496980L;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidMaintenanceMode() {
        return androidMaintenanceMode;
    }

    public String getMaintenanceMessage() {
        return maintenanceMessage;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }
}
