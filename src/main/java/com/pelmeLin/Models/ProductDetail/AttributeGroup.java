/*
 * Named group in a product's attribute_groups list. Gson maps its attribute array, keeping the
 * singular key name, to a list of Attribute.
 */
package com.pelmeLin.Models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Named group of product attributes.
 */
public class AttributeGroup implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Despite the singular name, this holds a list.
     */
    @SerializedName("attribute")
    @Expose
    private List<Attribute> attribute;
    private final static long serialVersionUID = 1470183757630406250L;

    public String getName() {
        return name;
    }

    public List<Attribute> getAttribute() {
        return attribute;
    }
}
