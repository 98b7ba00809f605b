/*
 * Wish list reply: a success code and a list of wish list entries that Gson builds one per JSON
 * element. The data list is null, not an empty list, when its key is absent.
 */
package com.pelmeLin.Models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the wish list route.
 */
public class ResponseGetWishList implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<WishListData> data;
    private final static long serialVersionUID = 935358959509018281L;

    public Integer getSuccess() {
        return success;
    }

    public List<WishListData> getData() {
        return data;
    }
}
