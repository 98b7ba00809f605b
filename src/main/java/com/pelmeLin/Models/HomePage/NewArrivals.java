/*
 * Gson-mapped home section with a title and a HomeProduct list filled from the "products" key. It
 * has the same structure as the other titled sections. getProducts and setProducts read and write
 * the homeProducts field directly.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewArrivals implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("products")
    @Expose
    private List<HomeProduct> homeProducts = null;
    private final static long serialVersionUID = -6939089593747168415L;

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
