/*
 * Reply of the category tree route: a numeric success flag and the top-level categories as a list,
 * each holding its own children. No error list is mapped, so Gson ignores any error key.
 */
package com.pelmeLin.Models.Categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the category tree route.
 */
public class ResponseCategories implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<Category> data;
    private final static long serialVersionUID = 4502630534935313157L;

    public Integer getSuccess() {
        return success;
    }

    public List<Category> getData() {
        return data;
    }
}
