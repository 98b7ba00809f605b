/*
 * Gson fills the list from address_list; ResponseGetAddress and ResponseGetAddressCheckout both
 * nest this under their data key.
 */
package com.pelmeLin.Models.AddressList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Address list carried by the address responses.
 */
public class Data implements Serializable {

    /**
     * Null when the key is absent, and an empty list when the JSON holds [].
     */
    @SerializedName("address_list")
    @Expose
    private List<AddressList> addressList;
    private final static long serialVersionUID = 4350100197866046644L;

    public List<AddressList> getAddressList() {
        return addressList;
    }
}
