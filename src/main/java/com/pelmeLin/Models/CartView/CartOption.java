package com.pelmeLin.Models.CartView;

import java.io.Serializable;

/**
 * Option chosen for a product line of the cart.
 */
public class CartOption implements Serializable {

    private final static long serialVersionUID = 3680598396954447839L;
}
