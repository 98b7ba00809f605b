/*
 * Shows the result screen after checkout, driven by the payment status stored through
 * SessionCheckout and by order details passed as intent extras. On failure it shows a "try again"
 * layout with the order id, total and payment method, and sends an Adjust checkout event marked
 * "NO". On success it adds the delivery date and time and an estimated arrival line, then sends
 * the event marked "YES" and reports the payment to the server through paymentSuccess. The success
 * report is skipped when the activity is recreated from saved state. onResume re-applies the saved
 * language each time and closes the screen once a button has set isProccessFinished.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterOrderPlacedDetails;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.ResponseOrderPlacedDetail;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPaymentConfirmation extends BaseNetworkActivity {

    Context context;
    Session session;
    LottieAnimationView imageViewHeader;
    TextView textViewTitleName,textViewDetail,textViewHomePage,textViewEstimateArrival,textViewEstimateArrivalEdit,textViewContactUs;
    RelativeLayout relativeLayoutGoToHomePage,relativeLayoutHomePageTryAgain,relativeLayoutMain;
    LinearLayout linearLayoutLines;
    RecyclerView recyclerViewDetails;
    AdapterOrderPlacedDetails adapterOrderPlacedDetails;
    ArrayList<ResponseOrderPlacedDetail> arrayList;
    AdjustEvent adjustEvent;
    /**
     * Defaults to empty strings so the equals("") checks in init work when the matching extras
     * were not sent.
     */
    String orderNumber= "",orderDate = "",totalAmount= "",paymentMethod= "", estimatedDeliveryTime= "",selectedDate= "", selectedTime= "";
    /**
     * Set by the try-again/home button so that any later onResume also finishes the activity.
     */
    boolean isProccessFinished=false;
    /**
     * True after recreation, for example on a configuration change; used to stop the success
     * report and event from being sent a second time.
     */
    boolean isRecreated=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm);
        context = ActivityPaymentConfirmation.this;
        session = new Session(context);

        // getExtras() is dereferenced directly, so the screen must be started with at least one
        // extra. The five order fields are read only when "orderNumber" is present.
        if (getIntent().getExtras().containsKey("orderNumber")) {
            orderNumber = getIntent().getStringExtra("orderNumber");
            orderDate  = getIntent().getStringExtra("orderDate");
            totalAmount  = getIntent().getStringExtra("totalAmount");
            paymentMethod  = getIntent().getStringExtra("paymentMethod");
            selectedTime  = getIntent().getStringExtra("selectedTime");
            selectedDate  = getIntent().getStringExtra("selectedDate");
        }

        if (getIntent().getExtras().containsKey("estimatedDeliveryTime")) {
            estimatedDeliveryTime  = getIntent().getStringExtra("estimatedDeliveryTime");
        }

        // Must be set before init(), because init reads it to decide whether to report the
        // payment.
        isRecreated = savedInstanceState != null;
        init();
    }

    /**
     * If a language is stored, it is applied to the default Locale and to this activity's
     * resources, with font scale forced to 1.0 and layout direction taken from the locale. If none
     * is stored, the system language is saved only when it contains "en" or equals "ar"; nothing
     * is applied in that case.
     */
    public void setLocale(Context context) {
        session = new Session(context);
        if (!session.getStringValue("Lang").equals("")) {
            String lang = session.getStringValue("Lang");
            String name = session.getStringValue("LangName");

            if (lang.equals("")) {
                session.setStringValue("Lang", "en-gb");
            }
            if (name.equals("")) {
                session.setStringValue("LangName", "English");
            }
            Log.e("Current::", session.getStringValue("LangName"));
            Log.e("lang::", session.getStringValue("Lang"));
            String languageToLoad = session.getStringValue("Lang");
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration(getResources().getConfiguration());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);

            } else {
                config.locale = locale;

            }
            // Forcing fontScale to 1.0 makes text ignore the user's system font-size setting on
            // this screen.
            config.fontScale = 1.0f;
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());
        } else {

            Locale currentSystemLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentSystemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                currentSystemLocale = Resources.getSystem().getConfiguration().locale;
            }
            if (currentSystemLocale != null) {
                // For example, a system language of "ar" is stored as Lang, while "fr" leaves Lang
                // empty.
                if (currentSystemLocale.getLanguage().contains("en") || currentSystemLocale.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(currentSystemLocale.getLanguage())) {
                        session.setStringValue("Lang", currentSystemLocale.getLanguage());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a language change made elsewhere is picked up when the user
        // returns.
        setLocale(context);
        if(isProccessFinished){
            finish();
        }

    }

    public void init() {
        textViewTitleName = findViewById(R.id.textViewTitleName);
        textViewContactUs = findViewById(R.id.textViewContactUs);
        imageViewHeader = findViewById(R.id.imageViewHeader);
        textViewDetail = findViewById(R.id.textViewDetail);
        textViewHomePage = findViewById(R.id.textViewHomePage);
        textViewEstimateArrival = findViewById(R.id.textViewEstimateArrival);
        textViewEstimateArrivalEdit = findViewById(R.id.textViewEstimateArrivalEdit);
        relativeLayoutGoToHomePage = findViewById(R.id.relativeLayoutGoToHomePage);
        relativeLayoutHomePageTryAgain = findViewById(R.id.relativeLayoutHomePageTryAgain);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        linearLayoutLines = findViewById(R.id.linearLayoutLines);
        recyclerViewDetails = findViewById(R.id.recyclerViewDetails);

        // On API 35 and above, the bottom system-bar inset becomes bottom padding on the root, and
        // the insets are consumed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0,0,0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // Rows are appended to this list below and the adapter is notified once, after both
        // branches.
        recyclerViewDetails.setLayoutManager(new LinearLayoutManager(context));
        arrayList = new ArrayList<>();
        adapterOrderPlacedDetails = new AdapterOrderPlacedDetails(context, arrayList);
        recyclerViewDetails.setAdapter(adapterOrderPlacedDetails);

        // This stored flag alone selects between the failed and the successful layout; the extras
        // only fill in the details.
        boolean isSucess = SessionCheckout.getBookingPaymentStatusShared(ActivityPaymentConfirmation.this);
        if (!isSucess) {
            // The event sends the login email for signed-in users and "Guest" otherwise, plus the
            // order number, payment method and is_success "NO".
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getCheckout());
            adjustEvent.addCallbackParameter("user_id", session.isLogin()? session.getPrefValue("login_email"):"Guest");
            adjustEvent.addCallbackParameter("order_id",orderNumber);
            adjustEvent.addCallbackParameter("paymentMethod",paymentMethod);
            adjustEvent.addCallbackParameter("is_success","NO");
            textViewTitleName.setText(getResources().getString(R.string.orderFailed));
            imageViewHeader.setAnimation("order_failed.json");
            relativeLayoutHomePageTryAgain.setVisibility(View.VISIBLE);
            relativeLayoutGoToHomePage.setVisibility(View.VISIBLE);
            textViewDetail.setVisibility(View.VISIBLE);
            textViewEstimateArrival.setVisibility(View.GONE);
            textViewEstimateArrivalEdit.setVisibility(View.GONE);
            linearLayoutLines.setVisibility(View.GONE);
            textViewContactUs.setVisibility(View.GONE);
            textViewHomePage.setText(getResources().getText(R.string.tryAgain));
            textViewDetail.setText(getResources().getString(R.string.LooksLikeSomethingWentWrongPleaseTryAgain));

            // Each detail row is added only when its value is non-empty, so a failed payment with
            // no order number shows just total and method.
            if (!orderNumber.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.orderId), getString(R.string.orderNoHash)+" "+orderNumber));
            }
            if (!totalAmount.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.orderTotal), totalAmount));
            }
            if (!paymentMethod.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.paymentMethodC), paymentMethod));
            }
            // The failure event is tracked on every creation, including recreation, unlike the
            // success event.
            Adjust.trackEvent(adjustEvent);
        }
        else {
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getCheckout());
            adjustEvent.addCallbackParameter("user_id", session.isLogin()? session.getPrefValue("login_email"):"Guest");
            adjustEvent.addCallbackParameter("order_id",orderNumber);
            adjustEvent.addCallbackParameter("paymentMethod",paymentMethod);
            adjustEvent.addCallbackParameter("is_success","YES");
            if (!orderNumber.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.orderId), getString(R.string.orderNoHash)+" "+orderNumber));
            }
            // The delivery row is shown only when a time was chosen; it joins date and time with a
            // space, for example "Mon 12 12:00-13:00".
            if (!selectedTime.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.deliveryDateAndTime), selectedDate+" "+selectedTime));
            }
            if (!totalAmount.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.orderTotal), totalAmount));
            }
            if (!paymentMethod.equals("")) {
                arrayList.add(new ResponseOrderPlacedDetail(getString(R.string.paymentMethodC), paymentMethod));
            }

            textViewTitleName.setText(getResources().getString(R.string.orderReceived));
            textViewHomePage.setText(getResources().getText(R.string.GOTOHOMEPAGE));
            if (!estimatedDeliveryTime.equals("")) {
                // Expects a range with a hyphen and keeps the trimmed part after the first one;
                // for example, "12:00 - 12:45" shows "12:45" after the "arrive before" text.
                // Without an estimate, the chosen date and time are shown after the "arrive on"
                // text.
                estimatedDeliveryTime = estimatedDeliveryTime.split("-")[1].trim();
                textViewEstimateArrivalEdit.setText(estimatedDeliveryTime);
                textViewEstimateArrival.setText(getString(R.string.yourOrderWillArriveBefore));
            }
            else {
                textViewEstimateArrival.setText(getString(R.string.yourOrderWillArriveOn));
                textViewEstimateArrivalEdit.setText(selectedDate+" "+selectedTime);
            }
            imageViewHeader.setAnimation("review_success.json");
            // The success animation is doubled in both axes, on top of a 300 px minimum size.
            imageViewHeader.setMinimumWidth(300);
            imageViewHeader.setMinimumHeight(300);
            imageViewHeader.setScaleX(2);
            imageViewHeader.setScaleY(2);
            // On success the go-home button is hidden; the other button, relabelled to go to the
            // home page, takes its role.
            relativeLayoutGoToHomePage.setVisibility(View.GONE);
            textViewDetail.setVisibility(View.VISIBLE);
            textViewEstimateArrival.setVisibility(View.VISIBLE);
            textViewEstimateArrivalEdit.setVisibility(View.VISIBLE);
            relativeLayoutHomePageTryAgain.setVisibility(View.VISIBLE);
            linearLayoutLines.setVisibility(View.VISIBLE);
            textViewContactUs.setVisibility(View.VISIBLE);
            textViewDetail.setText(context.getResources().getString(R.string.YourOrderWasPlacedSuccessFully));
            // Both the server report and the Adjust success event happen only on the first
            // creation, so a rotation does not report the same payment twice.
            if (!isRecreated) {
                paymentSuccess();
                Adjust.trackEvent(adjustEvent);
            }
        }

        adapterOrderPlacedDetails.notifyDataSetChanged();

        // Starts a call to a fixed support number.
        textViewContactUs.setOnClickListener(view -> {
            ServerUtility.makeCall(context, "+000 0 000 0000");
        });

        // Only visible in the failed layout. After opening a fresh dashboard task, it clears the
        // checkout's coupon, comments, tip and referral code held in SessionCheckout.
        relativeLayoutGoToHomePage.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

            SessionCheckout.coupon = "";
            SessionCheckout.comments = "";
            SessionCheckout.addTip = "";
            SessionCheckout.referralCode = "";
         });

        // Re-reads the stored status on click: on success it opens the dashboard as a new task,
        // and on failure it only finishes, returning to the activity below. The flag makes
        // onResume close the screen if finish has not taken effect yet.
        relativeLayoutHomePageTryAgain.setOnClickListener(view -> {
            isProccessFinished = true;
            boolean isSucess1 = SessionCheckout.getBookingPaymentStatusShared(ActivityPaymentConfirmation.this);
            if (isSucess1) {
                Intent intent = new Intent(context, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();

        });
    }


    /**
     * Reports a successful payment to the web service.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Shows a progress dialog, sends the stored language to the payment-success endpoint, and
     * hides the dialog in both callbacks. The response body is not used.
     */
    public void paymentSuccess () {

        ServerUtility.showProgressbar(progressDialog = new DelayedProgressDialog(), getSupportFragmentManager());
        MyServiceHolder baseServiceHolder = new MyServiceHolder();
        ApiInterface service = ApiClient.getNewAuthorizedClient(this,session.getToken(),baseServiceHolder).create(ApiInterface.class);
        baseServiceHolder.set(service);
        // Unlike the order list request, the stored language is sent as is, with no "en-gb"
        // mapping.
        Call<ResponseError> call = baseServiceHolder.get().paymentSuccess(session.getPrefValue("Lang"));
        call.enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                ServerUtility.hideProgressbar(progressDialog);
                if (response.code() == 500) {
                    // Only a 500 response changes local state: it resets the "isSuggestingShowing"
                    // preference and logs the URL to Firebase.
                    session.setPrefValue("isSuggestingShowing", false);
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseError> call, Throwable t) {
                // A network failure is only logged, with the error message and the request URL.
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

}
