/*
 * Gson maps the snake_case JSON keys onto these fields, which are all text except the default
 * marker; the class has getters only. Being Serializable lets an instance travel as an Intent
 * extra, as AdapterAddressList's tap does.
 */
package com.pelmeLin.Models.AddressList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved delivery address of the customer.
 */
public class AddressList implements Serializable {

    @SerializedName("address_id")
    @Expose
    private String addressId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address_1")
    @Expose
    private String address1;
    @SerializedName("address_2")
    @Expose
    private String address2;
    @SerializedName("road")
    @Expose
    private String road;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    /**
     * The JSON key "landmark" lands in addressTitle; AdapterAddressList shows it as the row title
     * and falls back to name when it is null or empty.
     */
    @SerializedName("landmark")
    @Expose
    private String addressTitle;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("mobile_country_code")
    @Expose
    private String mobileCountryCode;
    /**
     * Latitude and longitude arrive as text and must be parsed before any numeric use.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * The key "default" is a Java keyword, so the field and its getter getDefault use other names;
     * an absent key leaves null.
     */
    @SerializedName("default")
    @Expose
    private Integer defaultAddress;
    /**
     * A fixed identifier, so the serialized form in an Intent extra does not depend on one the
     * runtime would otherwise compute.
     */
    private final static long serialVersionUID = 59633282502266069L;

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getRoad() {
        return road;
    }

    public String getArea() {
        return area;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Integer getDefault() {
        return defaultAddress;
    }
}
