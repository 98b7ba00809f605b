package com.pelmeLin.MapResources.addressComponents;

import java.io.Serializable;

/**
 * The place picked on ActivityGoogleMapAddress: its road and coordinates, as text. It travels to
 * ActivityAddNewAddress as the "obj" extra.
 */
public class ExtractedAddressData implements Serializable {

    private final String roadNumber;
    private final String lat;
    private final String lang;

    public ExtractedAddressData(String roadNumber, String lat, String lang) {
        this.roadNumber = roadNumber;
        this.lat = lat;
        this.lang = lang;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }
}
