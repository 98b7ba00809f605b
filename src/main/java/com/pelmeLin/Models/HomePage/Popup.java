/*
 * Home page pop-up as Gson decodes it: an image, a link type, a name and a link. These are the
 * same link fields as Image, but without parent or sub-category data.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * In-app pop-up shown on the home page.
 */
public class Popup implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Kept as a plain String; nothing here limits it to known link types.
     */
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link")
    @Expose
    private String link;
    private final static long serialVersionUID = 586431600423977999L;

    public String getImage() {
        return image;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
