package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Call-to-action banner block of the home page (cta1 to cta4).
 */
public class Cta1 implements Serializable {

    @SerializedName("images")
    @Expose
    private List<Image> images;
    private final static long serialVersionUID = 1424625291771177905L;

    public List<Image> getImages() {
        return images;
    }
}
