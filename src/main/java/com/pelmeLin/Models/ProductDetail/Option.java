package com.pelmeLin.Models.ProductDetail;

import java.io.Serializable;

/**
 * Option of a product (e.g. size or weight).
 */
public class Option implements Serializable {

    private final static long serialVersionUID = 888722617538063710L;
}
