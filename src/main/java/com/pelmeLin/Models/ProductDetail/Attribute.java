/*
 * One attribute inside an AttributeGroup, with name, text and icon set by Gson as Strings from the
 * matching keys.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product attribute.
 */
public class Attribute implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * icon is a String like the others and is null when an attribute has no icon key.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    private final static long serialVersionUID = 1892308008184173615L;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
