/*
 * Data object holding the customer's recent searches: Gson maps the recent_search array to a list
 * of RecentSearch and leaves it null when the key is absent.
 */
package com.pelmeLin.Models.RecentSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Recent searches of the customer.
 */
public class Data implements Serializable {

    @SerializedName("recent_search")
    @Expose
    private List<RecentSearch> recentSearch;
    private final static long serialVersionUID = 921138138622121689L;

    public List<RecentSearch> getRecentSearch() {
        return recentSearch;
    }
}
