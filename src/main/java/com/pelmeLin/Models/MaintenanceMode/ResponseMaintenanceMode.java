/*
 * Top-level envelope Gson builds from the maintenance response: a success code, a list of error
 * messages and the nested Data object from this package.
 */
package com.pelmeLin.Models.MaintenanceMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the maintenance route.
 */
public class ResponseMaintenanceMode implements Serializable {

    /**
     * Boxed Integer, so it is null when the key is missing, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 23845033026584905L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }
}
