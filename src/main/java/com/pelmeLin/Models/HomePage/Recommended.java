/*
 * Gson-mapped titled section whose HomeProduct list comes from the JSON "products" key, though the
 * field itself is named homeProducts. Values are set only by Gson or by the setters, with no
 * checks.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Recommended implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("products")
    @Expose
    private List<HomeProduct> homeProducts = null;
    private final static long serialVersionUID = -3081868650606302646L;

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
