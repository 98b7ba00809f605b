/*
 * Pair of strings created through the constructor. It has no JSON annotations and no setters, so
 * the values never change after construction, and the constructor passes nulls through without
 * checks.
 */
package com.pelmeLin.Models;

import java.io.Serializable;

/**
 * Title and value line shown on the order placed screen.
 */
public class ResponseOrderPlacedDetail implements Serializable {

    private String title;
    private String type;
    private final static long serialVersionUID = 164536719153209880L;

    public ResponseOrderPlacedDetail(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
