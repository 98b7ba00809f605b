/*
 * Gson target for one product entry of a barcode lookup. It maps the JSON key product_id onto a
 * boxed Integer, which is read through its only getter.
 */
package com.pelmeLin.Models.BarCodeScan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product matching a scanned barcode.
 */
public class Product implements Serializable {

    @SerializedName("product_id")
    @Expose
    private Integer productId;
    private final static long serialVersionUID = 1499296478097050476L;

    public Integer getProductId() {
        return productId;
    }
}
