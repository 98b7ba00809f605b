/*
 * One selectable filter value in a FilterGroup: Gson sets filter_id and name, and the app marks
 * the selection through setChecked.
 */
package com.pelmeLin.Models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One filter value; checked is the customer's choice on this device.
 */
public class Filter implements Serializable {

    @SerializedName("filter_id")
    @Expose
    private String filterId;
    @SerializedName("name")
    @Expose
    private String name;
    private boolean checked;
    private final static long serialVersionUID = 598054572811427589L;

    public String getFilterId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
