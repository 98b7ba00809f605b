/*
 * Category entry used on the home page and inside banner images. It carries an id, a name, an
 * original image and a nested list of child categories of the same type. The id, name and image
 * have setters, so a node can be made or relabelled in code; the children list is read-only.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Home page category with its nested sub-categories.
 */
public class Category implements Serializable {

    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("original_image")
    @Expose
    private String originalImage;
    /**
     * Recursive: each child repeats this shape to whatever depth the JSON has.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories;
    private final static long serialVersionUID = 3881986562494937191L;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
