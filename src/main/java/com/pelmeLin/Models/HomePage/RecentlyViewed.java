/*
 * Gson-mapped home section holding a title and the HomeProduct list found under "products". It
 * shares the title-plus-products shape of the other home sections. The accessors are plain reads
 * and writes of the two fields.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecentlyViewed implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("products")
    @Expose
    private List<HomeProduct> homeProducts = null;
    private final static long serialVersionUID = -1711954346621384419L;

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
