/*
 * Search result body holding two lists, matching categories and matching products. Gson builds
 * each list element by element and leaves a list null, rather than empty, when its key is absent.
 */
package com.pelmeLin.Models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Categories and products found by a search.
 */
public class Data implements Serializable {

    @SerializedName("categories")
    @Expose
    private List<SearchCategory> categories;
    @SerializedName("products")
    @Expose
    private List<Product> products;
    private final static long serialVersionUID = 933311919531787996L;

    public List<SearchCategory> getCategories() {
        return categories;
    }

    public List<Product> getProducts() {
        return products;
    }
}
