/*
 * Lists cart products in a bottom sheet during checkout. It uses the same product_popup layout as
 * the order-history popup, but with cart Product models and an AdapterProductListPopUp.
 * getInstance stores the list and the ActivityCheckout, and onCreateView inflates the layout and
 * calls init. init sets a vertical RecyclerView and builds the adapter from this fragment and the
 * list, and the sheet container is made transparent on show.
 */
package com.pelmeLin.BottomSheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterProductListPopUp;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCheckout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

public class ProductListPopUp extends BottomSheetDialogFragment {
    View view = null;
    ArrayList<Product> arrayList;
    ActivityCheckout activityCheckout;
    RecyclerView recyclerViewProductListPopup;
    AdapterProductListPopUp adapterProductListPopUp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_popup, container, false);
        init();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    /**
     * requireNonNull throws if the Material sheet view is missing; the sheet state is left at its
     * default.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The list and the activity live only in fields, not in the arguments, so an instance the
     * framework recreates has both set to null.
     */
    public static ProductListPopUp getInstance(ArrayList<Product> arrayList, ActivityCheckout activityCheckout) {
        ProductListPopUp productListPopUp = new ProductListPopUp();
        productListPopUp.arrayList = arrayList;
        productListPopUp.activityCheckout = activityCheckout;
        return productListPopUp;
    }

    /**
     * Unlike the order popup, there is no try block here, so an exception from the adapter setup
     * propagates out of onCreateView.
     */
    public void init() {
        recyclerViewProductListPopup = view.findViewById(R.id.recyclerViewProductListPopup);
        recyclerViewProductListPopup.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterProductListPopUp = new AdapterProductListPopUp(this,arrayList);
        recyclerViewProductListPopup.setAdapter(adapterProductListPopUp);
    }
}
