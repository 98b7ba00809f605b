/*
 * Reply to adding or removing a wish list item, with only a success code and an error list. Each
 * field is null if the server leaves its key out.
 */
package com.pelmeLin.Models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of adding to or removing from the wish list.
 */
public class ResponseAddToWishList implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error;
    private final static long serialVersionUID = 158212924117991530L;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
