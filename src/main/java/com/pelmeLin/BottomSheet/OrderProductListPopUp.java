/*
 * Lists the products of an order in a bottom sheet. getInstance stores the product list and the
 * ActivityOrderDetail in fields. onCreateView inflates the shared product_popup layout, and init
 * wires a vertical RecyclerView with an AdapterOrderProductPopUp built from this fragment and that
 * list. The sheet container is made transparent on show, and its state is left at the default.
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

import com.pelmeLin.Adapter.AdapterOrderProductPopUp;
import com.pelmeLin.Models.OrderHistory.Product;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Objects;

public class OrderProductListPopUp extends BottomSheetDialogFragment {
    View view = null;
    List<Product> arrayList;
    ActivityOrderDetail activityOrderDetail;
    RecyclerView recyclerViewProductListPopup;
    AdapterOrderProductPopUp adapterOrderProductPopUp;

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
     * requireNonNull throws if the Material sheet id is not found; only the background changes,
     * and no state is forced.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * These fields are not kept in the arguments, so a fragment recreated by the framework starts
     * with a null list.
     */
    public static OrderProductListPopUp getInstance(List<Product> arrayList, ActivityOrderDetail activityOrderDetail) {
        OrderProductListPopUp orderProductListPopUp = new OrderProductListPopUp();
        orderProductListPopUp.arrayList = arrayList;
        orderProductListPopUp.activityOrderDetail = activityOrderDetail;
        return orderProductListPopUp;
    }

    public void init() {
        recyclerViewProductListPopup = view.findViewById(R.id.recyclerViewProductListPopup);
        // Any exception during adapter setup is printed, and the RecyclerView is left without the
        // adapter instead of crashing the sheet.
        try {
            recyclerViewProductListPopup.setLayoutManager(new LinearLayoutManager(getContext()));
            adapterOrderProductPopUp = new AdapterOrderProductPopUp(this,arrayList);
            recyclerViewProductListPopup.setAdapter(adapterOrderProductPopUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
