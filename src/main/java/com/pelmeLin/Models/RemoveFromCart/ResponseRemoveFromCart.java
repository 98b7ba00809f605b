/*
 * Reply to removing a cart item, carrying only a success code. The code is an Integer, so a reply
 * without the key gives null rather than zero.
 */
package com.pelmeLin.Models.RemoveFromCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of removing a product from the cart.
 */
public class ResponseRemoveFromCart implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    private final static long serialVersionUID = 1309420666642542561L;

    public Integer getSuccess() {
        return success;
    }
}
