/*
 * Banner slider of the home page, decoded as the list under images. Each entry is an Image with
 * its picture and link details.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Banner slider of the home page.
 */
public class Banners implements Serializable {

    @SerializedName("images")
    @Expose
    private List<Image> images;
    private final static long serialVersionUID = 2350809010575493001L;

    public List<Image> getImages() {
        return images;
    }
}
