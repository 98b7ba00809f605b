/*
 * Shows three ways to handle a delivery-fee surge, plus a cart summary read from Session. init
 * builds a fixed list of three options and gives it to AdapterSurgeOptions together with this
 * activity. A choice arrives through selectedOption(String), which stores the option id and
 * enables the proceed button. The proceed click then branches on that id: it either opens the
 * delivery-address screen with a surgeOption extra or shows a closing dialog. onResume refills the
 * summary rows each time the screen comes back into view.
 */
package com.pelmeLin.Ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterSurgeOptions;
import com.pelmeLin.Models.SurgeOption;
import com.pelmeLin.R;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class SurgeOptionsActivity extends BaseNetworkActivity {

    Context context;
    Session session;

    RecyclerView recyclerViewSurgeOptions;
    RelativeLayout relativeLayoutSaveAndProceed,main,relativeLayoutDiscount,relativeLayoutDeliveryFees;
    TextView textViewSubTotal, textViewDiscount, textViewDeliveryFees;
    TextView textViewDiscountPrice, textViewDeliveryFeesValue, textViewSubTitle;
    TextView textViewSubTotalPrice, textViewTitleSubTotal, textViewTotalItemCounts;

    /**
     * selectedSurgeOption holds the id string of the chosen option, and an empty string means no
     * choice yet. itemCount, itemPrice and deliveryFees are overwritten from Session on every
     * onResume.
     */
    public int selectedOption = -1,itemCount = 0;
    public String selectedSurgeOption  = "", itemPrice = "", deliveryFees = "";

    ArrayList<SurgeOption> arrayListSurge;
    AdapterSurgeOptions adapterSurgeOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surge_options_activity);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init(){

        recyclerViewSurgeOptions = findViewById(R.id.recyclerViewSurgeOptions);

        textViewTitleSubTotal = findViewById(R.id.textViewTitleSubTotal);
        textViewSubTotalPrice = findViewById(R.id.textViewSubTotalPrice);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewDiscount = findViewById(R.id.textViewDiscount);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);
        textViewDiscountPrice = findViewById(R.id.textViewDiscountPrice);
        textViewDeliveryFeesValue = findViewById(R.id.textViewDeliveryFeesValue);
        textViewDeliveryFees = findViewById(R.id.textViewDeliveryFees);
        relativeLayoutDiscount = findViewById(R.id.relativeLayoutDiscount);
        relativeLayoutDeliveryFees = findViewById(R.id.relativeLayoutDeliveryFees);
        relativeLayoutSaveAndProceed = findViewById(R.id.relativeLayoutSaveAndProceed);

        main = findViewById(R.id.main);

        // Runs only on API 35 and above, where apps are drawn edge to edge. The root gets bottom
        // padding equal to the system bar height so the proceed button is not hidden under the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(main, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    // Returning CONSUMED stops the insets from reaching child views, so only the
                    // root is padded.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        
        // The ids "1", "2" and "3" here must match the string comparisons in the proceed click
        // handler below; changing one without the other sends the choice down the wrong branch.
        arrayListSurge = new ArrayList<>();
        arrayListSurge.add(new SurgeOption(
                "1", getString(R.string.orderForNow),
                getString(R.string.AcceptTheDeliveryFeeSurge)));
        arrayListSurge.add(new SurgeOption(
                "2", getString(R.string.pickATimeSlot),
                getString(R.string.selectTheOrderForLater)));
        arrayListSurge.add(new SurgeOption(
                "3", getString(R.string.checkBackLater),
                getString(R.string.DeliveryFeeSurgePricingWill)));

        recyclerViewSurgeOptions.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given this activity rather than a plain Context, which gives it access to
        // the public selectedOption(String).
        adapterSurgeOptions = new AdapterSurgeOptions(SurgeOptionsActivity.this, arrayListSurge);
        recyclerViewSurgeOptions.setAdapter(adapterSurgeOptions);
        adapterSurgeOptions.notifyDataSetChanged();

        // The button stays disabled until selectedOption(String) enables it and turns its
        // background green.
        relativeLayoutSaveAndProceed.setEnabled(false);
        relativeLayoutSaveAndProceed.setOnClickListener(view->{

            if (!selectedSurgeOption.isEmpty()){
                // Option "3" opens no new screen. It only shows the closing dialog, which finishes
                // this activity.
                if (selectedSurgeOption.equals("3")){
                    showThankYou(context);
                }
                else if(selectedSurgeOption.equals("1")) {
                    Intent intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                    intent.putExtra("isFromSurge",true);
                    // Option "1" sends both isFromSurge=true and surgeOption=0 to the address
                    // screen.
                    intent.putExtra("surgeOption",0);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                    intent.putExtra("surgeOption",1);
                    startActivity(intent);
                }
            }else {
                ServerUtility.showValidationAlert(
                        SurgeOptionsActivity.this,
                        getString(R.string.PleaseChooseAnySurgeOption));
           }
        });
    }

    /**
     * Builds a title-less dialog with a transparent window background from the shared alert layout
     * and shows the surge-removal text. Tapping OK finishes this activity and dismisses the
     * dialog, so the user returns to the previous screen.
     */
    public void showThankYou(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(getString(R.string.OurSurgeDeliveryFeeWillBeRemoved));
        textViewOk.setOnClickListener(view -> {
            finish();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Records the chosen id and enables the proceed button. Calling it again with another id
     * simply replaces the choice.
     */
    public void selectedOption(String id){

        selectedSurgeOption = id;
        relativeLayoutSaveAndProceed.setEnabled(true);
        relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The values are re-read on every resume so that cart changes made on other screens appear
        // when the user comes back.
        itemCount = session.getPreIntValue("cartCount");
        itemPrice = session.getPrefValue("cartPrice");
        deliveryFees = session.getPrefValue("deliveryFees");

        // Any exception while filling the views is printed and skipped, so the rows after the
        // failing one keep their previous content.
        try {
            textViewTitleSubTotal.setText(getString(R.string.subTotal));
            textViewSubTotalPrice.setText(session.getPrefValue("cartSubTotal"));
            textViewSubTitle.setText(getString(R.string.Total));
            // For example, itemCount 3 shows "(3 " + the Items string + ")".
            textViewTotalItemCounts.setText("("+ itemCount +" "+ getString(R.string.Items)+")");
            textViewSubTotal.setText(itemPrice);

            // The discount row is shown only when a cartDiscount value is stored; otherwise it is
            // GONE and takes no space.
            if (!session.getPrefValue("cartDiscount").isEmpty()) {
                textViewDiscount.setText(getString(R.string.Discount));
                textViewDiscountPrice.setText(session.getPrefValue("cartDiscount"));
                relativeLayoutDiscount.setVisibility(View.VISIBLE);
            }else {
                relativeLayoutDiscount.setVisibility(View.GONE);
            }

            // The visibility test reads the preference again, but the text shown is the
            // deliveryFees value read at the top of this method from the same key.
            if (!session.getPrefValue("deliveryFees").isEmpty()) {
                textViewDeliveryFeesValue.setText(deliveryFees);
                textViewDeliveryFees.setText(getString(R.string.DeliveryFees));
                relativeLayoutDeliveryFees.setVisibility(View.VISIBLE);
            }else {
                relativeLayoutDeliveryFees.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared header: shows the back icon, which simply finishes the activity, and sets
     * the screen title.
     */
    public void setMenu(){

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.chooseOption));

        imageViewBack.setOnClickListener(view -> finish());
    }
}
