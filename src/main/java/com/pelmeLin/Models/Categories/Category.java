/*
 * Node of the category tree decoded by Gson. It holds an id, a parent id, a name, two image
 * strings and a nested list of child nodes of the same type, so one object can carry a whole
 * subtree. The id, name and original image have setters, which lets code build or relabel a node;
 * the parent id, image and children are read-only.
 */
package com.pelmeLin.Models.Categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Category of the category tree, with its sub-categories.
 */
public class Category implements Serializable {

    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("original_image")
    @Expose
    private String originalImage;
    /**
     * Recursive field: each child is a full Category with its own categories list. A leaf gets
     * null or an empty list, depending on what the JSON holds.
     */
    @SerializedName("categories")
    @Expose
    private ArrayList<Category> categories;
    private final static long serialVersionUID = 1135046085975960940L;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
