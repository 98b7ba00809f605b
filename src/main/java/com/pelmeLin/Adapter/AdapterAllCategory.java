package com.pelmeLin.Adapter;

import android.content.Context;

import com.pelmeLin.Models.Categories.Category;

import java.util.ArrayList;

/**
 * The category grid of ActivityAllCategories: the same cells and taps as the search screen's
 * categories, each opening ActivityProductList for its category.
 */
public class AdapterAllCategory extends AdapterSearchCategory {

    public AdapterAllCategory(Context context, ArrayList<Category> arrayListData) {
        super(context, arrayListData);
    }
}
