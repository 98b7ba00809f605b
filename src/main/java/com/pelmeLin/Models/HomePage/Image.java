/*
 * One banner or call-to-action image: the picture, a link type with its link and name, an optional
 * parent category id and name, and a list of sub-categories decoded as home page Category objects.
 */
package com.pelmeLin.Models.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One banner image with the link it opens.
 */
public class Image implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Separate from link; nothing in this class checks that the two agree.
     */
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A String here, whereas Category decodes category_id as an Integer, so convert one side
     * before comparing them.
     */
    @SerializedName("parent_id")
    @Expose
    private String parentId;
    @SerializedName("parent_name")
    @Expose
    private String parentName;
    @SerializedName("sub_categories")
    @Expose
    private List<Category> subCategories;
    private final static long serialVersionUID = 866093695844700216L;

    public String getImage() {
        return image;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }
}
