/*
 * Gson-mapped home section that pairs a title with the HomeProduct list read from "products".
 * Field names differ from the JSON keys only where @SerializedName maps them. The accessors add no
 * logic.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Popular implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("products")
    @Expose
    private List<HomeProduct> homeProducts = null;
    private final static long serialVersionUID = -5665304907917687676L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeProduct> getProducts() {
        return homeProducts;
    }

    public void setProducts(List<HomeProduct> HomeProducts) {
        this.homeProducts = HomeProducts;
    }

}
