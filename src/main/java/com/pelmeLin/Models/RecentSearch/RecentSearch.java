/*
 * Holds one keyword from the recent searches reply. Gson fills it from the "keyword" key, and it
 * is read only through its getter.
 */
package com.pelmeLin.Models.RecentSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recent search keyword.
 */
public class RecentSearch implements Serializable {

    @SerializedName("keyword")
    @Expose
    private String keyword;
    private final static long serialVersionUID = 986948186451695554L;

    public String getKeyword() {
        return keyword;
    }
}
