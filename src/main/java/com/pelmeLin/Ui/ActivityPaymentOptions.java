/*
 * Shows the payment methods handed over by the starting activity and returns the one the user
 * picks. onCreate reads the "arrayListPayments" extra. init then binds that list to a vertical
 * RecyclerView, and setMenu wires the back arrow and the title. selectPaymentMethod closes the
 * screen and sends the picked position back as the result.
 */
package com.pelmeLin.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterPaymentMethodList;
import com.pelmeLin.Models.PaymentMethods.PaymentMethod;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class ActivityPaymentOptions extends BaseNetworkActivity {
    Context context;

    RecyclerView recyclerViewPaymentList;
    RelativeLayout relativeLayoutAddCardMain;

    AdapterPaymentMethodList adapterPaymentMethodList;

    ArrayList<PaymentMethod> arrayListPayments;

    DelayedProgressDialog progressDialog;

    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_options);

        context = this;
        session = new Session(context);

        arrayListPayments = new ArrayList<>();

        // This replaces the empty list from the line above with the deserialized extra. If the
        // intent carries no such extra, getSerializableExtra returns null and that null is what
        // reaches the adapter.
        arrayListPayments = (ArrayList<PaymentMethod>) getIntent().getSerializableExtra("arrayListPayments");

        init();
        setMenu();
    }

    public void init() {
        recyclerViewPaymentList = findViewById(R.id.recyclerViewPaymentList);
        relativeLayoutAddCardMain = findViewById(R.id.relativeLayoutAddCardMain);

        recyclerViewPaymentList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets this same list reference, so the rows shown are exactly the items
        // received from the intent, in the same order.
        adapterPaymentMethodList = new AdapterPaymentMethodList(context, arrayListPayments);
        recyclerViewPaymentList.setAdapter(adapterPaymentMethodList);
        adapterPaymentMethodList.notifyDataSetChanged();
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitleNew = findViewById(R.id.textViewTitleNew);


        imageViewBack.setVisibility( View.VISIBLE);
        textViewTitleNew.setVisibility( View.VISIBLE);

        imageViewBack.setOnClickListener(view -> finish());

        textViewTitleNew.setText(getString(R.string.payWith));
    }

    /**
     * Sends back the index into the received list under "selectedPaymentMethod" with RESULT_OK.
     * finish() then delivers it to the activity that started this one for a result, and that
     * activity must map the index back onto its own copy of the list.
     */
    public void selectPaymentMethod(int position) {
        Intent intent = new Intent();
        intent.putExtra("selectedPaymentMethod", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
