package com.pelmeLin.Adapter;

import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.HomePage.HomeProduct;

import java.util.ArrayList;

/**
 * The home page's second best-products row: the same cards, cart counts, wish-list hearts and taps
 * as the first row's AdapterBestSellers.
 */
public class AdapterBestProduct extends AdapterBestSellers {

    public AdapterBestProduct(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        super(context, arrayListData, arrayListCart);
    }
}
