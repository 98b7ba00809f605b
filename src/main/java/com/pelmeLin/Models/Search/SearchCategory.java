/*
 * A category that matched a search, given by its numeric id and display name. The id is a boxed
 * Integer, so it is null when its key is absent.
 */
package com.pelmeLin.Models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Category found by a search.
 */
public class SearchCategory implements Serializable {

    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    private final static long serialVersionUID = 959017799623214014L;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
