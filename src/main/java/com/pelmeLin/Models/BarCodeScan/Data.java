/*
 * Gson fills this package's Product list from the "products" key; the class is read-only.
 */
package com.pelmeLin.Models.BarCodeScan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Products matching a scanned barcode.
 */
public class Data implements Serializable {

    /**
     * Null when the key is absent; one scan may yield several products or none.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products;
    private final static long serialVersionUID = 4278695644788865849L;

    public List<Product> getProducts() {
        return products;
    }
}
