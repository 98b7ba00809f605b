/*
 * Gson-mapped titled section whose HomeProduct list is bound to the JSON key "products" through
 * @SerializedName. Its getters and setters store and return references directly. The class
 * implements Serializable, so it can be passed whole inside Data.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Promotions implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("products")
    @Expose
    private List<HomeProduct> homeProducts = null;
    private final static long serialVersionUID = 8810518849752204459L;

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
