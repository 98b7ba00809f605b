/*
 * Runs the checkout screen. At startup it loads payment methods, checks Google Pay and Samsung
 * Pay, clears any codes left on the server cart, reloads the cart and opens the delivery-time
 * sheet. Promo, referral, driver-tip and doorbell-note changes each call the server and then
 * refill the same lists the adapters show. Pay now calls setPaymentMethods and then
 * getOrderConfirm, which branches to Google Pay, the Samsung Pay sheet, cash, a saved card or a
 * web page. Most outcomes store a booking status in SessionCheckout before opening
 * ActivityPaymentConfirmation, and onResume closes this screen when that status is true.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterCheckoutItemList;
import com.pelmeLin.Adapter.AdapterPaymentMethod;
import com.pelmeLin.Adapter.AdapterSubTotalList;
import com.pelmeLin.BottomSheet.ChangeDateTimeBottomSheet;
import com.pelmeLin.BottomSheet.ProductListPopUp;
import com.pelmeLin.Firebase.FirebaseApiStore.FirebaseDatabaseApiHelper;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.GooglePay.CheckoutViewModel;
import com.pelmeLin.GooglePay.PaymentsUtil;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.AddToTrip.ResponseAddTipToDriver;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.Models.Credit.ResponsePayCredit;
import com.pelmeLin.Models.GooglePay.GooglePayBody;
import com.pelmeLin.Models.GooglePay.ResponseGooglePay;
import com.pelmeLin.Models.OrderConfirm.ResponseOrderConfirm;
import com.pelmeLin.Models.PaymentMethods.PaymentMethod;
import com.pelmeLin.Models.PaymentMethods.ResponsePaymentMethods;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.SamsungPayConfirm.ResponseSamsungPay;
import com.pelmeLin.Models.SamsungPayConfirm.SamsungPayBody;
import com.pelmeLin.Models.SamsungPayMerchantInfo.ResponseMerchantInfo;
import com.pelmeLin.Models.SetPaymentBody;
import com.pelmeLin.Models.TimeSlots.ResponseTimeSlot;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.button.ButtonOptions;
import com.google.android.gms.wallet.button.PayButton;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every server call here is an enqueued Retrofit call. On Android its callbacks run on the main
 * thread, so they change views and fields directly with no locking. The busy flags below are plain
 * statics rather than per-request state, so they stay shared across all instances of this screen.
 */
public class ActivityCheckout extends BaseNetworkActivity {
    Context context;
    private ShimmerFrameLayout mShimmerViewContainer;
    RecyclerView recyclerViewCheckoutItem, recyclerViewPaymentMethod, recyclerViewTransactionSummary;
    TextView textViewDeliveryAddress, textViewSubTitle, textViewTotalPrice, textViewAddressTitle, textViewTermsAndCondition;
    RelativeLayout relativeLayoutPayNow, relativeCreditCard, relativeLayoutCredit, relativeLayoutPay, layoutCheckout, relativeLayoutAgreeTerms, relativeLayoutCheckout;
    public TextView textViewDateTimeEdit;
    Session session;
    Button buttonMonth;
    AddressList address;
    Calendar newDate;
    ArrayList<Product> arrayListCartProduct;
    AdapterCheckoutItemList adapterCheckoutItemList;
    /**
     * Set true by onResume whenever a coupon, referral code or tip is present, and cleared only in
     * onCreate. While it is true, getCart does not fetch time slots again, so the delivery-time
     * sheet opens by itself only after the first cart load of this instance.
     */
    boolean isFromResume = false;
    ArrayList<PaymentMethod> arrayListPaymentMethod;
    AdapterPaymentMethod adapterPaymentMethod;
    /**
     * Index into arrayListPaymentMethod chosen through ActivityPaymentOptions, or -1 when nothing
     * is chosen. The Google Pay row also sets it back to -1. Code that indexes the list with it
     * (setPaymentMethods, getOrderConfirm, getPaySavedCard) relies on it holding a real row index
     * whenever isGPayClick is false.
     */
    public int selectedPaymentOption = -1;
    public String selectedTime = "", selectedDate = "";
    /**
     * orderNumber is filled from the order-confirm answer and goes into every
     * ActivityPaymentConfirmation launch. saveCard is passed unchanged to the card payment call.
     */
    public String orderNumber = "", saveCard = "0";
    /**
     * selectedShippingMethod holds the data code from the payment-methods answer and is sent back
     * by setPaymentMethods. tierDiscount feeds showCustomPopup. The other strings are forwarded as
     * they stand to the confirmation screen.
     */
    public String tierDiscount = "", totalAmount = "", paymentMethod = "", itemPrice = "", selectedShippingMethod = "", estimatedDeliveryTime = "";
    boolean errorShowing = false;
    /**
     * Read once from the session in init. The item-count label written by the cart handlers uses
     * this value, not the cartCount that getCart stores in the session afterwards.
     */
    int itemCount = 0;
    AdapterSubTotalList adapterSubTotalList;
    ArrayList<Total> arrayListSubTotals;
    TextView textViewEnterPromoCodeHere, textViewCancel, textViewPromoCodeInsert;
    SimpleDateFormat dateFormatDate;
    public TextView textViewChangeDateTime;
    EditText editTextCardNumber, editTextExpireDay, editTextCVV;
    DatePickerDialog datePickerDialog;
    Animation slide_up;
    ImageView imageCardBackground;
    ArrayList<String> arrayList;
    ImageView imageViewRemove, imageViewPaymentIcon, imageViewRemoveDriverTip, imageViewIcon, imageViewRemoveReferralCode;
    RelativeLayout relativeLayoutPromoCodeSection, relativeLayoutDoorbell, relativeLayoutDriverTip, relativeLayoutSummary,
            relativeLayoutPaymentMethod, relativeLayoutAED2, relativeLayoutAED4, relativeLayoutOtherInsert, relativeLayoutOtherRemove, relativeLayoutReferralCodeSection, relativeLayoutGooglePay, relativeLayoutMain;
    /**
     * Null until getTimeSlots receives a body. The change date/time link passes whatever this
     * holds to the bottom sheet, so a tap before the first answer passes null.
     */
    ResponseTimeSlot responseTimeSlot;
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    TextView textViewTitlePayment, textViewDoorInsert, textViewTotalItemCounts, textViewSubTotal, textViewRemoveCode, textViewViewResult, textViewPayNow;
    TextView textViewDoorBellInfoDesc, textViewCreditCardTermsConditions, textViewDriverTipInsert, textViewEnterDriverTip, textViewViewMore, textViewRemoveDriverApp;
    TextView textViewSpayToken, textViewSecurePayment;
    public String selectedMonth;
    public String selectedYear;
    /**
     * Static, so these busy and availability flags are shared by every instance of this activity
     * and keep their values after it finishes. The exit paths of most requests reset the flags
     * they set.
     */
    public static boolean isLoading = false, isSamsungPayAvailable = false, isLoadingCart = false, isTimeSlotLoading = false, isSamsungPayAvailableFromApi = false;
    DelayedProgressDialog progressDialog;
    /**
     * Both are read from the launch intent in onCreate. When extras exist but lack the key,
     * surgeOption falls back to 0. When the intent has no extras at all, both keep their earlier
     * static values.
     */
    public static boolean isFromSurge = false;
    public static int surgeOption = 0;
    /**
     * Created anew by startInAppPayWithCustomSheet and kept in a field because the sheet listener
     * calls updateSheet on it. It must be assigned before any sheet callback arrives.
     */
    PaymentManager paymentManager;
    /**
     * Supplies the Google Pay readiness LiveData observed in onCreate and the load-payment-data
     * task used by requestPayment.
     */
    CheckoutViewModel model;
    PayButton googlePayButton;
    public static boolean isGooglePayAvailable = false;
    public static boolean isPaymentLoading = false;
    /**
     * Device version text built once in init and sent, and also logged, by getOrderConfirm. That
     * method assumes init has already run.
     */
    StringBuilder builder;
    /**
     * Once set by the Google Pay row, it outranks selectedPaymentOption in the Pay now click, in
     * setPaymentMethods and in getOrderConfirm. This class does not clear it.
     */
    public static boolean isGPayClick = false;
    TextView textViewReferralCodeInsert, textViewEnterReferralCodeHere, textViewRemoveReferralCode;
    LottieAnimationView progressBarReviewSuccess;
    /**
     * tipSelected codes: "1" for the 2 AED button, "2" for the 4 AED button, "3" for a tip found
     * in SessionCheckout.addTip on resume, and empty for none. driverTip is the amount sent by
     * addDriverTip. totalPriceForGpay is the raw cart total that both wallet flows parse. The
     * merchant fields and orderId come from getSamsungPayMerchantInfoInitial and stay empty until
     * it succeeds.
     */
    public String tipSelected = "", driverTip = "", totalPriceForGpay = "", selectedMethodCodeGpay = "googlepay", merchantName = "", merchantId = "", orderId = "";
    ScrollView scrollView;
    /**
     * Guard that addDriverTip checks and sets before calling getCartNew, which clears it in every
     * outcome.
     */
    public static boolean isCartLoading;
    public String cartLessAmountError = "";
    /**
     * Service id given to every PartnerInfo built in this class: the one for the status check and
     * the payment sheet, and the one in doActivateSamsungPay.
     */
    String SERVICE_ID = "YOUR_SAMSUNG_PAY_SERVICE_ID";
    /**
     * Built at the end of init. updateSpayButtonInitial and startInAppPayWithCustomSheet read it,
     * so both must run after init.
     */
    PartnerInfo partnerInfo;
    public ImageView imageViewIconPay;
    /**
     * Id of the single amount box that makeAmountControl adds to the Samsung Pay custom sheet.
     */
    private static final String AMOUNT_CONTROL_ID = "1001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        context = ActivityCheckout.this;
        session = new Session(context);
        // Starts false, so the first getCart of this instance fetches time slots.
        isFromResume = false;
        // Clears coupon, comments, tip and referral code before init and before any cart load.
        // onResume runs right after onCreate and sees them empty, so it does not start its own
        // getCart. The cart is then loaded only by the startup chain.
        resetSessionItems();
        init();
        model = new ViewModelProvider(this).get(CheckoutViewModel.class);
        // The observer only stores readiness in the session. gPayButton reads the stored value
        // when the payment methods arrive, so whatever is stored at that moment decides the
        // button.
        model.canUseGooglePay.observe(this, this::setGooglePayAvailable);
        Bundle intent1 = getIntent().getExtras();
        if (intent1 != null) {
            if (intent1.containsKey("selectedAddress")) {
                // The extra must hold a Serializable AddressList. The label joins name, labelled
                // first and second address lines, and area, separated by commas.
                address = (AddressList) getIntent().getSerializableExtra("selectedAddress");
                textViewDeliveryAddress.setText((address.getName() + ", " + getString(R.string.address) + " : " + address.getAddress1() + ", " + getString(R.string.addressTwo) + " : " + address.getAddress2() + ", " + address.getArea()));
            }
            if (intent1.containsKey("isFromSurge")) {
                isFromSurge = getIntent().getBooleanExtra("isFromSurge", false);
            }
            // Read whenever extras exist, with 0 as the default when the key is absent.
            surgeOption = getIntent().getIntExtra("surgeOption", 0);
        }
        // Starts the startup chain: payment methods, then the wallet checks, then code removal,
        // then the cart, then time slots. The content stays behind the shimmer until getTimeSlots
        // answers or getCart fails.
        getPaymentMethods();
        // Shows the back arrow and sets the title. Back simply finishes this activity.
        setMenu();
    }

    /**
     * Only stores the flag. It does not refresh the button; gPayButton does that after the payment
     * methods load.
     */
    private void setGooglePayAvailable(boolean available) {
        session.setPrefValue("isGooglePayAvailable", available);
        Log.e("GPAY", "setGooglePayAvailable: " + session.getPrefBooleanValue("isGooglePayAvailable"));
        Log.e("GPAYNEWDATA", "setGooglePayAvailable: " + session.getPrefBooleanValue("isGooglePayAvailable"));
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. It receives the Google
     * Pay sheet result that requestPayment launches for a resolvable exception.
     */
    ActivityResultLauncher<IntentSenderRequest> resolvePaymentForResult =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                switch (result.getResultCode()) {
                    case Activity.RESULT_OK:
                        // RESULT_OK carries PaymentData in the result intent. A missing intent or
                        // missing data leaves the user on this screen with no navigation.
                        if (result.getData() != null) {
                            PaymentData paymentData = PaymentData.getFromIntent(result.getData());
                            if (paymentData != null) {
                                handlePaymentSuccess(paymentData);
                            }
                        }
                        break;
                    // Cancelling the sheet after the order was already confirmed opens the
                    // confirmation with status false. Any other result code matches no case and
                    // nothing happens.
                    case Activity.RESULT_CANCELED:
                        Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("paymentMethod", paymentMethod);
                        intent.putExtra("selectedTime", selectedTime);
                        intent.putExtra("selectedDate", selectedDate);
                        intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        startActivity(intent);
                        break;
                }
            });

    /**
     * Runs from getOrderConfirm when the chosen row's code is samsungpay. The sheet's amount and
     * merchant data come from totalPriceForGpay and the merchant-info fields, so the cart and
     * merchant-info calls must have completed first.
     */
    private void startInAppPayWithCustomSheet() {
        // Stored in the field before the sheet starts, because onCardInfoUpdated uses this same
        // manager.
        paymentManager = new PaymentManager(getApplicationContext(), partnerInfo);
        CustomSheetPaymentInfo customSheetPaymentInfo = makeTransactionDetailsWithSheet();
        paymentManager.startInAppPayWithCustomSheet(customSheetPaymentInfo, transactionInfoListener);
    }

    PaymentManager.CustomSheetTransactionInfoListener transactionInfoListener = new PaymentManager.CustomSheetTransactionInfoListener() {
        @Override
        public void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet) {
            // Hands the sheet back unchanged through the same PaymentManager that started it, so
            // the sheet can continue after the user changes cards.
            paymentManager.updateSheet(customSheet);
        }

        @Override
        public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData) {
            // The credential arrives as a JSON string. getTokenFromJson extracts the 3DS data and
            // forwards it to the server.
            getTokenFromJson(paymentCredential);
            Log.e("PAYMENT DATA", "onSuccess: " + extraPaymentData.toString() + " " + customSheetPaymentInfo.getExtraPaymentInfo() + " " + extraPaymentData);
        }

        @Override
        public void onFailure(int errorCode, Bundle extraPaymentData) {
            // Any failure code from the sheet opens the confirmation with status false, using the
            // order already confirmed by getOrderConfirm.
            Log.e("PAYMENT DATA", "onFail: " + errorCode + " " + extraPaymentData.toString());
            Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("paymentMethod", paymentMethod);
            intent.putExtra("selectedTime", selectedTime);
            intent.putExtra("selectedDate", selectedDate);
            intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            startActivity(intent);
        }
    };

    /**
     * Expects an object with a "3DS" object holding a "data" string; for example
     * {"3DS":{"data":"abc"}} yields "abc". A missing key or malformed JSON throws JSONException,
     * which is only printed, so no server call and no navigation follow.
     */
    private void getTokenFromJson(String paymentCredential) {
        try {
            // Parse the JSON string
            JSONObject jsonObject = new JSONObject(paymentCredential);

            // Retrieve the "3DS" JSON object
            JSONObject threeDS = jsonObject.getJSONObject("3DS");

            // Retrieve the "data" value from the "3DS" JSON object
            String threeDSValue = threeDS.getString("data");
            textViewSpayToken.setVisibility(View.GONE);
            textViewSpayToken.setText("SPAY_TOKEN: " + threeDSValue + "\n" + "ORDER_ID: " + orderId);
            confirmSamsungPay(threeDSValue);
        } catch (JSONException e) {
            // Handle JSON parsing error
            e.printStackTrace();
        }
    }

    /**
     * Builds the sheet request from merchantId, merchantName and orderId. The sheet hides the
     * address, asks for the card holder name, is not recurring, carries an empty extra bundle, and
     * holds exactly one amount box.
     */
    private CustomSheetPaymentInfo makeTransactionDetailsWithSheet() {
        ArrayList<SpaySdk.Brand> brandList = getBrandList();
        Bundle extraPaymentInfo = new Bundle();
        CustomSheet customSheet = new CustomSheet();
        AmountBoxControl amountBoxControl = makeAmountControl();
        customSheet.addControl(amountBoxControl);
        return new CustomSheetPaymentInfo.Builder()
                .setMerchantId(merchantId)
                .setMerchantName(merchantName)
                .setOrderNumber(orderId)
                .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.DO_NOT_SHOW)
                .setAllowedCardBrands(brandList)
                .setCardHolderNameEnabled(true)
                .setRecurringEnabled(false)
                .setCustomSheet(customSheet)
                .setExtraPaymentInfo(extraPaymentInfo)
                .build();
    }

    /**
     * Fixed list of four card brands the sheet accepts. Cards of any other brand cannot be chosen
     * in the sheet.
     */
    private ArrayList<SpaySdk.Brand> getBrandList() {
        ArrayList<SpaySdk.Brand> brandList = new ArrayList<>();
        brandList.add(SpaySdk.Brand.VISA);
        brandList.add(SpaySdk.Brand.MASTERCARD);
        brandList.add(SpaySdk.Brand.AMERICANEXPRESS);
        brandList.add(SpaySdk.Brand.DISCOVER);
        return brandList;
    }

    /**
     * Rounds the raw total to whole units: "25.60" becomes 26 and "25.40" becomes 25. A cart
     * answer must already have set totalPriceForGpay, because parseDouble throws on any text that
     * is not a number.
     */
    private AmountBoxControl makeAmountControl() {
        long tatalAmount = Math.round(Double.parseDouble(totalPriceForGpay));
        final String currencyCode = "AED";
        // The currency is fixed to AED, whatever the cart holds.
        AmountBoxControl amountBoxControl = new AmountBoxControl(AMOUNT_CONTROL_ID, currencyCode);
        amountBoxControl.setAmountTotal(tatalAmount, "_price_only_");
        return amountBoxControl;
    }

    /**
     * Sends the Samsung Pay 3DS data to the server and routes on the answer. Success 1 with status
     * true stores booking status true; success 1 with status false, or any other success value,
     * stores false. Both open the confirmation. Offline, no progress is shown and nothing happens.
     * A null body only hides the progress dialog.
     */
    public void confirmSamsungPay(String threeDSValue) {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
                SamsungPayBody body = new SamsungPayBody();
                body.setSamsungPayToken(threeDSValue);
                Call<ResponseSamsungPay> call = myServiceHolder.get().confirmSamsungPay(session.getPrefValue("Lang"), body);
                call.enqueue(new Callback<ResponseSamsungPay>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseSamsungPay> call, @NonNull Response<ResponseSamsungPay> response) {
                        ServerUtility.hideProgressbar(progressDialog);
                        // A 500 is only logged to Firebase. The body checks below still decide the
                        // outcome.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getStatus()) {
                                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("paymentMethod", paymentMethod);
                                    intent.putExtra("selectedTime", selectedTime);
                                    intent.putExtra("selectedDate", selectedDate);
                                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("paymentMethod", paymentMethod);
                                    intent.putExtra("selectedTime", selectedTime);
                                    intent.putExtra("selectedDate", selectedDate);
                                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                                    startActivity(intent);
                                }
                            } else {
                                // The busy flags drop here so Pay now is accepted again if the
                                // user comes back to this screen.
                                isPaymentLoading = false;
                                isLoading = false;
                                ServerUtility.hideProgressbar(progressDialog);
                                Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.putExtra("totalAmount", totalAmount);
                                intent.putExtra("paymentMethod", paymentMethod);
                                intent.putExtra("selectedTime", selectedTime);
                                intent.putExtra("selectedDate", selectedDate);
                                intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseSamsungPay> call, Throwable t) {
                        t.printStackTrace();
                        isPaymentLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("paymentMethod", paymentMethod);
                        intent.putExtra("selectedTime", selectedTime);
                        intent.putExtra("selectedDate", selectedDate);
                        intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        startActivity(intent);
                    }
                });
            }

        } catch (Exception e) {
            // An exception while building or enqueuing the call also ends at the confirmation with
            // status false.
            e.printStackTrace();
            isPaymentLoading = false;
            isLoading = false;
            ServerUtility.hideProgressbar(progressDialog);
            Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("paymentMethod", paymentMethod);
            intent.putExtra("selectedTime", selectedTime);
            intent.putExtra("selectedDate", selectedDate);
            intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            startActivity(intent);
        }
    }

    /**
     * Binds the views and creates the three list adapters. It wires every click handler, registers
     * the payment-options launcher, and builds the device version text and the Samsung Pay partner
     * info. It runs from onCreate before any network call starts, and those calls' callbacks rely
     * on the fields set here.
     */
    public void init() {
        textViewDeliveryAddress = findViewById(R.id.textViewDeliveryAddress);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewAddressTitle = findViewById(R.id.textViewAddressTitle);
        textViewTermsAndCondition = findViewById(R.id.textViewTermsAndCondition);
        textViewViewMore = findViewById(R.id.textViewViewMore);
        textViewCreditCardTermsConditions = findViewById(R.id.textViewCreditCardTermsConditions);
        textViewEnterPromoCodeHere = findViewById(R.id.textViewEnterPromoCodeHere);
        textViewCancel = findViewById(R.id.textViewCancel);
        textViewPromoCodeInsert = findViewById(R.id.textViewPromoCodeInsert);
        textViewDateTimeEdit = findViewById(R.id.textViewDateTimeEdit);
        textViewChangeDateTime = findViewById(R.id.textViewChangeDateTime);
        textViewEnterDriverTip = findViewById(R.id.textViewEnterDriverTip);
        textViewDriverTipInsert = findViewById(R.id.textViewDriverTipInsert);
        textViewRemoveDriverApp = findViewById(R.id.textViewRemoveDriverApp);
        textViewSecurePayment = findViewById(R.id.textViewSecurePayment);
        textViewTitlePayment = findViewById(R.id.textViewTitlePayment);
        textViewEnterReferralCodeHere = findViewById(R.id.textViewEnterReferralCodeHere);
        textViewRemoveReferralCode = findViewById(R.id.textViewRemoveReferralCode);
        textViewDoorBellInfoDesc = findViewById(R.id.textViewDoorBellInfoDesc);
        textViewDoorInsert = findViewById(R.id.textViewDoorInsert);
        googlePayButton = findViewById(R.id.googlePayButton);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);
        textViewRemoveCode = findViewById(R.id.textViewRemoveCode);
        textViewViewResult = findViewById(R.id.textViewViewResult);
        textViewPayNow = findViewById(R.id.textViewPayNow);
        textViewSpayToken = findViewById(R.id.textViewSpayToken);
        editTextCardNumber = findViewById(R.id.editTextCardNumber);
        editTextExpireDay = findViewById(R.id.editTextExpireDay);
        editTextCVV = findViewById(R.id.editTextCVV);
        imageCardBackground = findViewById(R.id.imageCardBackground);
        imageViewRemove = findViewById(R.id.imageViewRemove);
        imageViewRemoveDriverTip = findViewById(R.id.imageViewRemoveDriverTip);
        imageViewPaymentIcon = findViewById(R.id.imageViewPaymentIcon);
        imageViewIcon = findViewById(R.id.imageViewIcon);
        imageViewRemoveReferralCode = findViewById(R.id.imageViewRemoveReferralCode);
        imageViewIconPay = findViewById(R.id.imageViewIconPay);
        recyclerViewCheckoutItem = findViewById(R.id.recyclerViewCheckoutItem);
        recyclerViewPaymentMethod = findViewById(R.id.recyclerViewPaymentMethod);
        recyclerViewTransactionSummary = findViewById(R.id.recyclerViewTransactionSummary);
        buttonMonth = findViewById(R.id.buttonMonth);
        relativeLayoutPayNow = findViewById(R.id.relativeLayoutPayNow);
        relativeCreditCard = findViewById(R.id.relativeCreditCard);
        relativeLayoutCredit = findViewById(R.id.relativeLayoutCredit);
        relativeLayoutPay = findViewById(R.id.relativeLayoutPay);
        layoutCheckout = findViewById(R.id.layoutCheckout);
        relativeLayoutAgreeTerms = findViewById(R.id.relativeLayoutAgreeTerms);
        relativeLayoutCheckout = findViewById(R.id.relativeLayoutCheckout);
        relativeLayoutPromoCodeSection = findViewById(R.id.relativeLayoutPromoCodeSection);
        relativeLayoutDoorbell = findViewById(R.id.relativeLayoutDoorbell);
        relativeLayoutDriverTip = findViewById(R.id.relativeLayoutDriverTip);
        relativeLayoutSummary = findViewById(R.id.relativeLayoutSummary);
        relativeLayoutPaymentMethod = findViewById(R.id.relativeLayoutPaymentMethod);
        relativeLayoutAED2 = findViewById(R.id.relativeLayoutAED2);
        relativeLayoutAED4 = findViewById(R.id.relativeLayoutAED4);
        relativeLayoutOtherInsert = findViewById(R.id.relativeLayoutOtherInsert);
        relativeLayoutOtherRemove = findViewById(R.id.relativeLayoutOtherRemove);
        relativeLayoutReferralCodeSection = findViewById(R.id.relativeLayoutReferralCodeSection);
        relativeLayoutGooglePay = findViewById(R.id.relativeLayoutGooglePay);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        textViewReferralCodeInsert = findViewById(R.id.textViewReferralCodeInsert);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        scrollView = findViewById(R.id.scrollView);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);

        recyclerViewCheckoutItem.setLayoutManager(new LinearLayoutManager(context));
        // Each adapter keeps the exact list object created here. Every reload clears and refills
        // that same list and then notifies. Assigning a new list to these fields would leave the
        // adapters showing the old one.
        arrayListCartProduct = new ArrayList<>();
        adapterCheckoutItemList = new AdapterCheckoutItemList(context, arrayListCartProduct);
        recyclerViewCheckoutItem.setAdapter(adapterCheckoutItemList);

        recyclerViewPaymentMethod.setLayoutManager(new LinearLayoutManager(context));
        arrayListPaymentMethod = new ArrayList<>();
        adapterPaymentMethod = new AdapterPaymentMethod(context, arrayListPaymentMethod);
        recyclerViewPaymentMethod.setAdapter(adapterPaymentMethod);

        recyclerViewTransactionSummary.setLayoutManager(new LinearLayoutManager(context));
        arrayListSubTotals = new ArrayList<>();
        adapterSubTotalList = new AdapterSubTotalList(ActivityCheckout.this, arrayListSubTotals);
        recyclerViewTransactionSummary.setAdapter(adapterSubTotalList);

        ServerUtility.singleTextView(context, textViewTermsAndCondition);
        ServerUtility.singleTextView(context, textViewCreditCardTermsConditions);


        // Only on API 35 and above, the bottom system-bar inset becomes the main layout's bottom
        // padding. setPadding also sets its left, top and right padding to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    //  Gets the padding of the system bars.
                    Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    //  Apply the bottom inset padding to the view.
                    v.setPadding(0, 0, 0, systemBarInsets.bottom);
                    // Return CONSUMED so the window insets are not passed down to descendant views.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        try {
            // The popup receives the current product list, which reflects the latest cart load at
            // the moment of the tap.
            textViewViewMore.setOnClickListener(view -> ProductListPopUp.getInstance(arrayListCartProduct, ActivityCheckout.this).show(getSupportFragmentManager(), "dialog"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Values cached from the session at init time. Later cart loads write new values to the
        // session but do not update these fields.
        itemCount = session.getPreIntValue("cartCount");
        itemPrice = session.getPrefValue("cartPrice");
        // Locale.US keeps the dd-MM-yyyy text in plain digits whatever the app language. This is
        // the date getTimeSlots sends, today's date unless something else changes selectedDate.
        dateFormatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        selectedDate = dateFormatDate.format(new Date().getTime());
        Log.e("selectedDate", "init: " + selectedDate);

        // Tapping the 2 AED button while it is the chosen tip removes the tip. Otherwise it
        // selects it (from none, from the 4 AED button, or from a tip restored on resume) and
        // sends driverTip "2". The button highlight changes only after addDriverTip succeeds.
        relativeLayoutAED2.setOnClickListener(view -> {
            if (tipSelected.equals("1")) {
                removeDriverTip();
            } else {
                driverTip = "2";
                tipSelected = "1";
                addDriverTip();
            }
        });

        // Same toggle for the 4 AED button, with code "2" and amount "4".
        relativeLayoutAED4.setOnClickListener(view -> {
            if (tipSelected.equals("2")) {
                removeDriverTip();
            } else {
                driverTip = "4";
                tipSelected = "2";
                addDriverTip();
            }
        });

        // With no tip chosen, it opens the custom tip screen directly. With any tip chosen,
        // including a preset one, it first removes that tip on the server, and
        // removeDriverTipOther then opens the screen.
        relativeLayoutOtherInsert.setOnClickListener(view -> {
            if (tipSelected.isEmpty()) {
                startActivity(new Intent(context, ActivityAddDriverTip.class));
            } else {
                removeDriverTipOther();
            }
        });

        // Opens the delivery-time sheet with the last time-slot answer, which is null before
        // getTimeSlots has returned.
        textViewChangeDateTime.setOnClickListener(view -> ChangeDateTimeBottomSheet.getInstance(ActivityCheckout.this, responseTimeSlot).show(getSupportFragmentManager(), "dialog"));
        // Placeholder text until the time sheet sets a real slot.
        textViewDateTimeEdit.setText(getString(R.string.DeliveryNowInMinutes));
        arrayList = new ArrayList<>();

        // The day column is hidden each time before showing, so only month and year are chosen for
        // the card expiry.
        buttonMonth.setOnClickListener(view -> {
            // Hide the day column so only month and year can be picked
            datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            datePickerDialog.show();
        });

        // Closing the card panel drops isLoading, so the card flow can start again, and hides the
        // keyboard using the card field's window token.
        textViewCancel.setOnClickListener(view -> {
            isLoading = false;
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        // Keeps the card number left-aligned on the start side as soon as the user types, whatever
        // gravity the layout gave it.
        editTextCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                editTextCardNumber.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                editTextCardNumber.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // For Arabic the CVV text aligns to the end side; for every other language it aligns to
        // the start side.
        if (session.getPrefValue("Lang").equals("ar")) {
            editTextCVV.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            editTextCVV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        Calendar today = Calendar.getInstance();
        final int currentYear = today.get(Calendar.YEAR);
        final int currentMonth = today.get(Calendar.MONTH);
        final int currentDay = today.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat month_date = new SimpleDateFormat("MM", Locale.US);

        // THEME_HOLO_DARK gives the spinner-style picker whose day column buttonMonth hides. The
        // callback turns the choice into MM/YY: month index 0 of year 2030 gives "01" and "30",
        // shown as "01/30".
        datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_DARK, (datePicker, year, month, day) -> {
            newDate = Calendar.getInstance();
            newDate.set(year, month, day);
            selectedMonth = month_date.format(newDate.getTime());
            selectedYear = year + "";
            // Keeps the last two digits of the year. Math.max prevents a negative start index for
            // a year text shorter than two characters.
            selectedYear = selectedYear.substring(Math.max(selectedYear.length() - 2, 0));
            editTextExpireDay.setText(selectedMonth + "/" + selectedYear);
        }, currentYear, currentMonth, currentDay);

        // The minimum date is today, so a past month cannot be picked as an expiry. The chosen day
        // does not appear in the result.
        datePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());

        // Tapping the dimmed background behind the card panel closes it, just like the cancel
        // link.
        imageCardBackground.setOnClickListener(view -> {
            isLoading = false;
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        // Registered in init, which runs from onCreate, so it exists before the activity starts.
        // ActivityPaymentOptions returns the index of the chosen row, and that index is applied
        // directly to arrayListPaymentMethod. The list passed out must therefore be the same,
        // unchanged list when the result comes back.
        someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null && intent.getExtras().containsKey("selectedPaymentMethod")) {
                    selectedPaymentOption = intent.getIntExtra("selectedPaymentMethod", 0);
                    textViewTitlePayment.setText(arrayListPaymentMethod.get(selectedPaymentOption).getTitle());
                }
            }
        });

        textViewSecurePayment.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityPaymentOptions.class);
            intent.putExtra("arrayListPayments", arrayListPaymentMethod);
            someActivityResultLauncher.launch(intent);
        });

        // The card panel's Pay button runs the client-side checks first. Only when all pass does
        // it mark the screen busy and call getPay.
        relativeLayoutPay.setOnClickListener(view -> {
            if (validate()) {
                isLoading = true;
                getPay();
            }
        });

        // isPaymentLoading blocks a second tap until a handler clears it. Google Pay wins over any
        // row choice. With neither chosen, both flags drop again and, after the alert, the view
        // scrolls to the payment-method section.
        relativeLayoutPayNow.setOnClickListener(view -> {
            isLoading = true;
            if (!isPaymentLoading) {
                isPaymentLoading = true;
                if (isGPayClick) {
                    setPaymentMethods();
                } else if (selectedPaymentOption != -1) {
                    setPaymentMethods();
                } else {
                    isLoading = false;
                    isPaymentLoading = false;
                    ServerUtility.showValidationAlert(ActivityCheckout.this, context.getString(R.string.PleaseSelectPaymentMethod));
                    int yPos = relativeLayoutPaymentMethod.getTop();
                    scrollView.scrollTo(0, yPos);
                }
            }

        });

        // The referral, coupon and tip screens opened below change the values onResume reads from
        // SessionCheckout. When any code or tip is set there, onResume reloads the cart on return.
        relativeLayoutReferralCodeSection.setOnClickListener(v -> startActivity(new Intent(context, ActivityAddReferralCode.class)));

        textViewRemoveReferralCode.setOnClickListener(view -> removeReferralCode());

        imageViewRemoveReferralCode.setOnClickListener(view -> removeReferralCode());

        textViewRemoveCode.setOnClickListener(view -> removeCoupon());

        imageViewRemove.setOnClickListener(view -> removeCoupon());

        textViewRemoveDriverApp.setOnClickListener(view -> removeDriverTip());

        relativeLayoutOtherRemove.setOnClickListener(view -> removeDriverTip());

        relativeLayoutPromoCodeSection.setOnClickListener(view -> startActivity(new Intent(context, ActivityCheckoutAddCoupon.class)));

        relativeLayoutDriverTip.setOnClickListener(view -> startActivity(new Intent(context, ActivityAddDriverTip.class)));

        // The note lives only in SessionCheckout.comments and is sent later by setPaymentMethods.
        // Clearing it here therefore needs no server call, only a label reset.
        textViewDoorInsert.setOnClickListener(view -> {
            if (SessionCheckout.comments.isEmpty()) {
                Intent intent = new Intent(context, ActivityCheckoutAddMessage.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                SessionCheckout.comments = "";
                textViewDoorInsert.setText(getString(R.string.insert));
                textViewDoorBellInfoDesc.setText(getString(R.string.enterTheDoorBellOrOtherInformation));
            }
        });

        // Builds the device version text sent with the order. It is a space plus the release name,
        // then, for each VERSION_CODES constant equal to SDK_INT, a space and "Build= " plus that
        // level. With release "14" and SDK_INT 34 the text is " 14 Build= 34".
        int apiLevel = -1;
        builder = new StringBuilder();
        builder.append(" ").append(Build.VERSION.RELEASE);
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            int fieldValue = -1;

            try {
                // The constants are static, so getInt ignores the object passed. A field that does
                // not hold an int throws IllegalArgumentException, which is printed and leaves
                // fieldValue at -1, so that field never matches.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException |
                     NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                apiLevel = fieldValue;
                builder.append("").append(" ");
                builder.append("Build= ").append(apiLevel);
            }
        }
        // Choosing Google Pay clears the row selection and marks the Google Pay icon, then redraws
        // the payment list.
        relativeLayoutGooglePay.setOnClickListener(v -> {
            isGPayClick = true;
            selectedPaymentOption = -1;
            imageViewIconPay.setSelected(true);
            adapterPaymentMethod.notifyDataSetChanged();
        });
        // INAPP_PAYMENT partner info shared by the status check and the payment manager.
        // doActivateSamsungPay builds its own with a caller-given type.
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType",
                SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        partnerInfo = new PartnerInfo(SERVICE_ID, bundle);
        errorShowing = false;
    }

    /**
     * Checks fields in order and stops at the first failure with an alert. The card number must be
     * present and 10 to 19 characters long, the expiry must be filled, and the CVV must be present
     * and 3 to 4 characters long. A 9-character number fails the minimum check. A 2-character CVV
     * passes the maximum check and then fails the minimum one. Only lengths are checked, not
     * digits.
     */
    public boolean validate() {
        CharSequence sequence = editTextCardNumber.getText().toString();
        if (TextUtils.isEmpty(sequence)) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.err_msg_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() < 10) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.err_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() > 19) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.err_card_num_digits));
            return false;
        } else if (TextUtils.isEmpty(editTextExpireDay.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.enter_expiry_date));
            return false;
        } else if (TextUtils.isEmpty(editTextCVV.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.err_msg_card_cvv_num));
            return false;
        } else if (editTextCVV.getText().toString().length() > 4) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.errorCVV));
            return false;
        } else if (editTextCVV.getText().toString().length() < 3) {
            ServerUtility.showValidationAlert(ActivityCheckout.this, getString(R.string.errorCVVMin));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs only when the payment-methods answer listed samsungpay. Every reported status except
     * ready goes straight to removeAllCodesTogetherCheckout. Ready goes there through
     * getSamsungPayMerchantInfoInitial, and onFail goes there too, so the startup cart load
     * follows whichever way the check answers.
     */
    public void updateSpayButtonInitial() {
        SamsungPay samsungPay = new SamsungPay(this, partnerInfo);
        StatusListener statusListener = new StatusListener() {
            @Override

            public void onSuccess(int status, Bundle bundle) {
                Log.e("SAMSUNG PAY", "checkSamsungPayStatus " + status + " errorReason");

                switch (status) {
                    case SamsungPay.SPAY_NOT_SUPPORTED:
                        Log.e("SAMSUNG PAY NOT SUPPORTED", "SPAY_NOT_SUPPORTED " + status + " errorReason");
                        isSamsungPayAvailable = false;
                        //CALL ERROR FLOW
                        removeAllCodesTogetherCheckout();
                        break;
                    case SamsungPay.SPAY_NOT_READY:
                        Log.e("SAMSUNG PAY NOT READY", "SPAY_NOT_READY " + status + " errorReason");
                        //CALL ERROR FLOW
                        isSamsungPayAvailable = false;
                        removeAllCodesTogetherCheckout();
                        break;
                    case SamsungPay.SPAY_READY:
                        Log.e("SAMSUNG PAY", "checkSamsungPayStatus Ready");
                        isSamsungPayAvailable = true;
                        getSamsungPayMerchantInfoInitial();
                        break;
                    default:
                        isSamsungPayAvailable = false;
                        removeAllCodesTogetherCheckout();
                        break;
                }
                // Redraws the payment list after the availability flag changes.
                adapterPaymentMethod.notifyDataSetChanged();

            }

            @Override

            public void onFail(int errorCode, Bundle bundle) {
                removeAllCodesTogetherCheckout();
            }

        };
        samsungPay.getSamsungPayStatus(statusListener);
    }

    /**
     * Stores merchant id, merchant name and order id for the custom sheet, then clears codes and
     * loads the cart unless the answer was a 401. A transport failure only logs and resets the
     * busy flags, so the cart load does not start from this path.
     */
    public void getSamsungPayMerchantInfoInitial() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseMerchantInfo> call = myServiceHolder.get().getSamsungPayMerchantInfo(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseMerchantInfo>() {
                @Override

                public void onResponse(@NonNull Call<ResponseMerchantInfo> call, @NonNull Response<ResponseMerchantInfo> response) {
                    // At startup this path has not created a progress dialog of its own, so hiding
                    // is wrapped and an exception from it does not stop the response handling.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            merchantId = response.body().getData().getMerchantId();
                            merchantName = response.body().getData().getMerchantName();
                            orderId = response.body().getData().getOrderId();
                        }
                    }
                    // Only a 401 skips the follow-up. Any other code, including answers without a
                    // body, still continues to the code removal and cart load.
                    if (response.code() != 401) {
                        removeAllCodesTogetherCheckout();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseMerchantInfo> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    isLoading = false;
                    isPaymentLoading = false;
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    Log.v("TAG", "onFailure" + t.getMessage());
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a separate PartnerInfo with the given service type and asks the Samsung Pay app to
     * start its activation.
     */
    private void doActivateSamsungPay(String option) {
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType", option);
        PartnerInfo pInfo = new PartnerInfo(SERVICE_ID, bundle);
        SamsungPay spay = new SamsungPay(context, pInfo);
        spay.activateSamsungPay();
    }

    /**
     * Shows the Google Pay row only when both the stored readiness flag and the payment-methods
     * flag are true. If the stored flag is false, the row's visibility is left as it was. The
     * allowed payment methods JSON comes from PaymentsUtil; a JSONException there is rethrown
     * unchecked and is not caught in this method.
     */
    public void gPayButton() {
        if (session.getPrefBooleanValue("isGooglePayAvailable")) {
            if (isGooglePayAvailable) {
                relativeLayoutGooglePay.setVisibility(View.VISIBLE);
                try {
                    ButtonOptions options = ButtonOptions.newBuilder()
                            .setButtonType(6)
                            .setCornerRadius(20)
                            .setAllowedPaymentMethods(PaymentsUtil.getAllowedPaymentMethods().toString())
                            .build();
                    googlePayButton.initialize(options);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                relativeLayoutGooglePay.setVisibility(View.GONE);
            }
        }
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setOnClickListener(view -> finish());
    }

    /**
     * SessionCheckout fields are static and outlive this screen. Clearing them here makes a new
     * checkout start without a coupon, note, tip or referral code carried over from an earlier
     * one.
     */
    private void resetSessionItems() {
        SessionCheckout.coupon = "";
        SessionCheckout.comments = "";
        SessionCheckout.addTip = "";
        SessionCheckout.referralCode = "";
    }

    /**
     * Runs after onCreate and after every return from a sub-screen or payment screen. It clears
     * the busy flags, reloads the cart when a code or tip is set, copies SessionCheckout values
     * into the labels, and finishes when a stored booking status is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLocale(context);
        isLoading = false;
        isPaymentLoading = false;
        errorShowing = false;
        // The shimmer animation restarts on each resume. Its visibility is not changed here, so
        // after the first load it keeps running while hidden.
        mShimmerViewContainer.startShimmer();
        // On return from the coupon, referral or tip screen this shows progress and reloads
        // through getCart. getCart hides the dialog when it answers.
        if (!SessionCheckout.coupon.isEmpty() || !SessionCheckout.referralCode.isEmpty()
                || !SessionCheckout.addTip.isEmpty()) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            getCart();
        }

        if (!SessionCheckout.comments.isEmpty()) {
            textViewDoorBellInfoDesc.setText(SessionCheckout.comments);
            textViewDoorInsert.setText(getString(R.string.remove));
        } else {
            textViewDoorBellInfoDesc.setText(getString(R.string.enterTheDoorBellOrOtherInformation));
            textViewDoorInsert.setText(getString(R.string.insert));
        }

        if (!SessionCheckout.coupon.isEmpty()) {
            textViewEnterPromoCodeHere.setText(SessionCheckout.coupon);
            textViewPromoCodeInsert.setVisibility(View.GONE);
            textViewRemoveCode.setVisibility(View.VISIBLE);
            imageViewRemove.setVisibility(View.VISIBLE);
            // Marks that the cart was reloaded with a code present, which stops getCart from
            // fetching time slots and reopening the time sheet.
            isFromResume = true;
        } else {
            textViewPromoCodeInsert.setVisibility(View.VISIBLE);
            textViewRemoveCode.setVisibility(View.GONE);
            imageViewRemove.setVisibility(View.GONE);
        }

        if (!SessionCheckout.referralCode.isEmpty()) {
            textViewEnterReferralCodeHere.setText(SessionCheckout.referralCode);
            textViewReferralCodeInsert.setVisibility(View.GONE);
            textViewRemoveReferralCode.setVisibility(View.VISIBLE);
            imageViewRemoveReferralCode.setVisibility(View.VISIBLE);
            isFromResume = true;
        } else {
            textViewReferralCodeInsert.setVisibility(View.VISIBLE);
            textViewRemoveReferralCode.setVisibility(View.GONE);
            imageViewRemoveReferralCode.setVisibility(View.GONE);
        }

        if (!SessionCheckout.addTip.isEmpty()) {
            textViewEnterDriverTip.setText(SessionCheckout.addTip + " AED");
            relativeLayoutOtherRemove.setVisibility(View.VISIBLE);
            relativeLayoutOtherInsert.setVisibility(View.GONE);
            // addDriverTip also writes preset amounts into addTip. After any resume, a 2 or 4 AED
            // tip therefore shows here as a custom tip with code "3" and the custom-tip remove
            // row.
            tipSelected = "3";
            isFromResume = true;
        } else {
            tipSelected = "";
            relativeLayoutOtherRemove.setVisibility(View.GONE);
            relativeLayoutOtherInsert.setVisibility(View.VISIBLE);
        }

        // The stored status is true after a cash order, an accepted wallet payment, or a card
        // payment that went to OTP. Returning here in that state closes checkout.
        if (SessionCheckout.getBookingPaymentStatusShared(ActivityCheckout.this)) {
            finish();
        }
    }

    /**
     * If no language is stored, stores the system language when it contains "en" or equals "ar",
     * but does not apply it in this call. If one is stored, applies it: default Locale, resource
     * configuration with that locale and its layout direction, and font scale fixed at 1.0. It
     * also replaces the session field with a new Session.
     */
    public void setLocale(Context context) {
        session = new Session(context);
        if (session.getStringValue("Lang").isEmpty()) {
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the first entry of the system locale list is used; older versions
                // read the single configuration locale.
                current = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                current = Resources.getSystem().getConfiguration().locale;
            }
            if (current != null) {
                if (current.getLanguage().contains("en") || current.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(current.getLanguage())) {
                        session.setStringValue("Lang", current.getLanguage());
                    }
                }
            }
        } else {
            String lang = session.getStringValue("Lang");
            String currentLangName = session.getStringValue("LangName");
            if (lang.isEmpty()) {
                session.setStringValue("Lang", "en-gb");
            }

            if (currentLangName.isEmpty()) {
                session.setStringValue("LangName", "English");
            }
            Log.e("Current::", session.getStringValue("LangName"));
            Log.e("lang::", session.getStringValue("Lang"));
            // A locale built from the stored code. For example "ar" gives a right-to-left layout
            // direction through setLayoutDirection below.
            Locale locale = new Locale(session.getStringValue("Lang"));
            Locale.setDefault(locale);
            Configuration config = new Configuration(getResources().getConfiguration());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            // Forces a font scale of 1.0, so the user's system font size does not change this
            // screen's text size.
            config.fontScale = 1.0f;
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
            // Updates this activity's own resources, so getString calls made after onResume return
            // text in the stored language.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Shows the tier discount message held in tierDiscount with two exits. Add more items restarts
     * the dashboard in a fresh task, which removes this screen; continue only dismisses the
     * dialog.
     */
    public void showCustomPopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tier_discount_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Make the background transparent
        View dialogView = dialog.findViewById(R.id.dialog_root_view);
        dialogView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_animation));
        RelativeLayout relativeLayoutAddMoreItem = dialog.findViewById(R.id.relativeLayoutAddMoreItem);
        TextView textViewContinueToCheckout = dialog.findViewById(R.id.textViewContinueToCheckout);
        TextView textViewTierDiscount = dialog.findViewById(R.id.textViewTierDiscount);
        textViewTierDiscount.setText(tierDiscount);
        relativeLayoutAddMoreItem.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // NEW_TASK with CLEAR_TASK replaces the whole task, so checkout and the screens below
            // it are gone after this.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            dialog.dismiss();
        });

        textViewContinueToCheckout.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Loads the payment methods, fills the list with every row except the wallet codes, and
     * records which wallets the server offers. It then starts either the Samsung Pay device check
     * or the code removal directly; either route ends in the cart load. A success value other than
     * 1 only shows the first error, and no cart load starts from here.
     */
    public void getPaymentMethods() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String s = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, s, myServiceHolder).create(ApiInterface.class));
            Call<ResponsePaymentMethods> call = myServiceHolder.get().getPaymentMethods(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponsePaymentMethods>() {
                @Override

                public void onResponse(@NonNull Call<ResponsePaymentMethods> call, @NonNull Response<ResponsePaymentMethods> response) {
                    Log.e("payment", "onResponse: ");
                    // Cleared before the response is checked, so a failed or empty answer leaves
                    // the list empty.
                    arrayListPaymentMethod.clear();
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getPaymentMethods() != null && !response.body().getData().getPaymentMethods().isEmpty()) {
                                    // Rows with code googlepay or paygccapple are left out of the
                                    // list. Google Pay is offered through its own button instead.
                                    for (PaymentMethod paymentMethod : response.body().getData().getPaymentMethods()) {
                                        // A row with a null code throws inside equals and is
                                        // skipped by this catch.
                                        try {
                                            if (!paymentMethod.getCode().equals("googlepay") &&
                                                    !paymentMethod.getCode().equals("paygccapple")) {
                                                arrayListPaymentMethod.add(paymentMethod);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The data code is stored as the shipping method that
                                // setPaymentMethods sends back.
                                selectedShippingMethod = response.body().getData().getCode();
                                try {
                                    // A second pass over the full server list, including the rows
                                    // left out above, sets the wallet flags. A null list throws
                                    // here and is caught, leaving the flags unchanged. These
                                    // static flags are only set true in this class.
                                    for (PaymentMethod paymentMethod : response.body().getData().getPaymentMethods()) {
                                        if (paymentMethod.getCode().equals("googlepay")) {
                                            isGooglePayAvailable = true;
                                            selectedMethodCodeGpay = paymentMethod.getCode();
                                        }
                                        if (paymentMethod.getCode().equals("samsungpay")) {
                                            isSamsungPayAvailableFromApi = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Called for every successful answer, even one without data, so the
                            // button reflects the flags as they stand at that moment.
                            gPayButton();
                            // The Samsung Pay flag decides whether the device check runs first.
                            // Otherwise the codes are cleared and the cart loaded directly, unless
                            // the answer was a 401.
                            if (isSamsungPayAvailableFromApi) {
                                updateSpayButtonInitial();
                            } else {
                                if (response.code() != 401) {
                                    removeAllCodesTogetherCheckout();
                                }
                            }
                        } else {
                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    // Only the first error item is shown.
                                    ServerUtility.showValidationAlert(ActivityCheckout.this, response.body().getError().get(0).toString());
                                }
                            }

                        }

                    }
                    adapterPaymentMethod.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<ResponsePaymentMethods> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full cart load used at startup and on resume. It hides the progress dialog, clears both
     * lists, refills them, updates the total labels and the cart values in the session, and on the
     * first load fetches time slots. Answers with success 1 and answers with other success values
     * but with data are parsed the same way.
     */
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String s = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, s, myServiceHolder).create(ApiInterface.class));
            Call<ResponseGetCart> call = myServiceHolder.get().getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    // Both lists are cleared before the body is checked, so a null body leaves
                    // them empty; the adapters are notified only when a body exists.
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // The session count is updated from the answer; the on-screen
                                // count still comes from itemCount.
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                // A raw total string that requestPayment and makeAmountControl
                                // later parse into wallet amounts.
                                totalPriceForGpay = response.body().getData().getTotalRaw();
                                if (!response.body().getData().getProducts().isEmpty()) {
                                    arrayListCartProduct.addAll(response.body().getData().getProducts());
                                }
                                arrayListSubTotals.addAll(response.body().getData().getTotals());
                                try {
                                    // Kept only when non-empty, so an earlier tier message
                                    // survives an answer without one. A null value throws and is
                                    // ignored.
                                    if (!response.body().getData().getTieredPromotionAttention().isEmpty()) {
                                        tierDiscount = response.body().getData().getTieredPromotionAttention();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String deliveryCharge = "";
                                String discountAmount = "";
                                // Matches rows by title, in English or by the Arabic literal. A
                                // Total row fills the pay labels and cartPrice, a title containing
                                // Coupon becomes SessionCheckout.coupon, Sub-Total goes to
                                // cartSubTotal, and Discount and Delivery Fees are remembered. For
                                // rows Sub-Total 50, Delivery Fees 5, Total 55, the labels show
                                // 55, deliveryFees ends as 5 and cartDiscount ends empty.
                                for (Total total : arrayListSubTotals) {
                                    // The Arabic Total test uses contains, while the Sub-Total
                                    // test below uses equals on the same literal. An Arabic row
                                    // exactly equal to it therefore fills the pay labels,
                                    // cartPrice and cartSubTotal at once.
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        textViewViewResult.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                        textViewPayNow.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                        textViewTotalPrice.setText(total.getText());
                                        textViewSubTitle.setText(getString(R.string.NetTotal));
                                        textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
                                        textViewSubTotal.setText(total.getText());
                                    }
                                    if (total.getTitle().contains("Coupon") || total.getTitle().contains("قسيمة")) {
                                        // The whole title text, not just a code, becomes
                                        // SessionCheckout.coupon. From then on every onResume sees
                                        // a coupon and reloads the cart.
                                        SessionCheckout.coupon = total.getTitle();
                                        textViewEnterPromoCodeHere.setText(SessionCheckout.coupon);
                                        textViewRemoveCode.setVisibility(View.VISIBLE);
                                        imageViewRemove.setVisibility(View.VISIBLE);
                                    }
                                    if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("الاجمالي")) {
                                        session.setPrefValue("cartSubTotal", total.getText());
                                    }
                                    if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                        discountAmount = total.getText();
                                    }
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        session.setPrefValue("cartPrice", total.getText());
                                    }
                                    if (total.getTitle().equals("Delivery Fees") || total.getTitle().contains("رسوم التوصيل")) {
                                        deliveryCharge = total.getText();
                                    }
                                    // Written on every pass with the values found so far, so the
                                    // stored values are those after the last row. A cart without a
                                    // fee row stores an empty string.
                                    session.setPrefValue("deliveryFees", deliveryCharge);
                                    session.setPrefValue("cartDiscount", discountAmount);
                                }
                            } else {
                                // Data missing from a successful answer is treated as an empty
                                // cart.
                                session.setPrefValue("cartCount", 0);
                            }
                        } else {
                            // A failure answer may still carry a cart. The first error is shown,
                            // and then any data is parsed exactly as for success.
                            if (response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityCheckout.this, response.body().getError().get(0).toString());
                            }
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                totalPriceForGpay = response.body().getData().getTotalRaw();
                                if (!response.body().getData().getProducts().isEmpty()) {
                                    arrayListCartProduct.addAll(response.body().getData().getProducts());
                                }
                                arrayListSubTotals.addAll(response.body().getData().getTotals());
                                try {
                                    if (!response.body().getData().getTieredPromotionAttention().isEmpty()) {
                                        tierDiscount = response.body().getData().getTieredPromotionAttention();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String deliveryCharge = "";
                                String discountAmount = "";
                                for (Total total : arrayListSubTotals) {
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        textViewViewResult.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                        textViewPayNow.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                        textViewTotalPrice.setText(total.getText());
                                        textViewSubTitle.setText(getString(R.string.NetTotal));
                                        textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
                                        textViewSubTotal.setText(total.getText());
                                    }
                                    if (total.getTitle().contains("Coupon") || total.getTitle().contains("قسيمة")) {
                                        SessionCheckout.coupon = total.getTitle();
                                        textViewEnterPromoCodeHere.setText(SessionCheckout.coupon);
                                        textViewRemoveCode.setVisibility(View.VISIBLE);
                                        imageViewRemove.setVisibility(View.VISIBLE);
                                    }
                                    if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("الاجمالي")) {
                                        session.setPrefValue("cartSubTotal", total.getText());
                                    }
                                    if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                        discountAmount = total.getText();
                                    }
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        session.setPrefValue("cartPrice", total.getText());
                                    }
                                    if (total.getTitle().equals("Delivery Fees") || total.getTitle().contains("رسوم التوصيل")) {
                                        deliveryCharge = total.getText();
                                    }
                                    session.setPrefValue("deliveryFees", deliveryCharge);
                                    session.setPrefValue("cartDiscount", discountAmount);
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                                ServerUtility.showValidationAlert(ActivityCheckout.this, response.body().getError().get(0).toString());
                            }
                        }
                        // One notify per list after all parsing, so the views change once per
                        // answer.
                        adapterCheckoutItemList.notifyDataSetChanged();
                        adapterSubTotalList.notifyDataSetChanged();
                        // Time slots load only on the first cart load of this instance, only when
                        // the answer was not a 401, and not while a time-slot request is already
                        // out. getTimeSlots then reveals the content.
                        if (!isFromResume && response.code() != 401) {
                            if (!isTimeSlotLoading) {
                                isTimeSlotLoading = true;
                                getTimeSlots();
                            }
                        }
                    }
                    // Reset for any answer that arrives, with or without a body.
                    isLoadingCart = false;
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    try {
                        isLoadingCart = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        layoutCheckout.setVisibility(View.VISIBLE);
                        relativeLayoutCheckout.setVisibility(View.VISIBLE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches slots for selectedDate and opens ChangeDateTimeBottomSheet as soon as they arrive.
     * At startup, this answer is what reveals the checkout content. When offline the call is
     * skipped, and isTimeSlotLoading, set true by getCart, is not reset here.
     */
    public void getTimeSlots() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String s = session.getToken();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, s, myServiceHolder).create(ApiInterface.class));
                Call<ResponseTimeSlot> call = myServiceHolder.get().getTimeSlots(session.getPrefValue("Lang"), selectedDate);
                call.enqueue(new Callback<ResponseTimeSlot>() {

                    @Override
                    public void onResponse(@NonNull Call<ResponseTimeSlot> call, @NonNull Response<ResponseTimeSlot> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        isTimeSlotLoading = false;
                        // With a null body the flag is reset, but the shimmer keeps running and
                        // the content stays hidden.
                        if (response.body() != null) {
                            arrayList.clear();
                            try {
                                // Kept so the change date/time link can reopen the sheet with the
                                // same slots.
                                responseTimeSlot = response.body();
                                // The sheet opens by itself, before the content appears, so the
                                // user picks a slot first.
                                ChangeDateTimeBottomSheet.getInstance(ActivityCheckout.this, responseTimeSlot).show(getSupportFragmentManager(), "dialog");
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                layoutCheckout.setVisibility(View.VISIBLE);
                                relativeLayoutCheckout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseTimeSlot> call, @NonNull Throwable t) {
                        Log.v("TAG", "onFailure" + t.getMessage());
                        isTimeSlotLoading = false;
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        layoutCheckout.setVisibility(View.VISIBLE);
                        relativeLayoutCheckout.setVisibility(View.VISIBLE);
                        // Also hides any progress dialog still shown from the resume path.
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup step that removes coupon, tip and referral code from the server cart together and
     * resets their labels on success. It then starts getCart. A 401 skips the cart load, while a
     * transport failure still loads the cart.
     */
    public void removeAllCodesTogetherCheckout() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().removeAllCodesTogetherCheckout(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override

                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Lists are cleared before the reload that follows refills them.
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // The tip and coupon values in SessionCheckout are cleared here. For
                            // the referral code only the labels are reset; resetSessionItems
                            // already cleared its session value in onCreate.
                            SessionCheckout.addTip = "";
                            tipSelected = "";
                            relativeLayoutAED2.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutAED4.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutOtherRemove.setVisibility(View.GONE);
                            relativeLayoutOtherInsert.setVisibility(View.VISIBLE);
                            textViewEnterDriverTip.setText(getString(R.string.tipWillGoToTheDriver));

                            SessionCheckout.coupon = "";
                            textViewPromoCodeInsert.setVisibility(View.VISIBLE);
                            textViewRemoveCode.setVisibility(View.GONE);
                            imageViewRemove.setVisibility(View.GONE);
                            textViewEnterPromoCodeHere.setText(getString(R.string.enterAPromoCode));

                            textViewReferralCodeInsert.setVisibility(View.VISIBLE);
                            textViewRemoveReferralCode.setVisibility(View.GONE);
                            imageViewRemoveReferralCode.setVisibility(View.GONE);
                            textViewEnterReferralCodeHere.setText(getString(R.string.enter_referral_code));
                        }
                    }
                    if (response.code() != 401) {
                        // This is the first getCart of the startup chain, reached once the wallet
                        // checks have answered.
                        getCart();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    // Even after a transport failure the cart is still loaded, so the screen does
                    // not stay behind the shimmer.
                    getCart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter reload used after tip, coupon and referral changes. It neither stores cartCount nor
     * loads time slots, and it notifies the adapters only when success is 1. It resets both
     * cart-loading flags in every outcome and hides the progress dialog left up by the calling
     * change.
     */
    public void getCartNew() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String s = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, s, myServiceHolder).create(ApiInterface.class));
            Call<ResponseGetCart> call = myServiceHolder.get().getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override

                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // The raw total is refreshed so a later wallet payment uses the
                                // amount after the change.
                                totalPriceForGpay = response.body().getData().getTotalRaw();
                                if (!response.body().getData().getProducts().isEmpty()) {
                                    arrayListCartProduct.addAll(response.body().getData().getProducts());
                                }
                                arrayListSubTotals.addAll(response.body().getData().getTotals());

                                try {
                                    if (!response.body().getData().getTieredPromotionAttention().isEmpty()) {
                                        tierDiscount = response.body().getData().getTieredPromotionAttention();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (arrayListSubTotals != null) {
                                        String deliveryCharge = "";
                                        String discountAmount = "";
                                        for (Total total : arrayListSubTotals) {
                                            if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                                textViewViewResult.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                                textViewPayNow.setText((getString(R.string.Pay) + " " + total.getText() + " " + getString(R.string.Now)));
                                                textViewTotalPrice.setText(total.getText());
                                                textViewSubTitle.setText(getString(R.string.NetTotal));
                                                textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
                                                textViewSubTotal.setText(total.getText());
                                            }
                                            if (total.getTitle().contains("Coupon") || total.getTitle().contains("قسيمة")) {
                                                SessionCheckout.coupon = total.getTitle();
                                                textViewEnterPromoCodeHere.setText(SessionCheckout.coupon);
                                                textViewRemoveCode.setVisibility(View.VISIBLE);
                                                imageViewRemove.setVisibility(View.VISIBLE);
                                            }
                                            if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("الاجمالي")) {
                                                session.setPrefValue("cartSubTotal", total.getText());
                                            }
                                            if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                                discountAmount = total.getText();
                                            }
                                            if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                                session.setPrefValue("cartPrice", total.getText());
                                            }
                                            if (total.getTitle().equals("Delivery Fees") || total.getTitle().contains("رسوم التوصيل")) {
                                                deliveryCharge = total.getText();
                                            }
                                            session.setPrefValue("deliveryFees", deliveryCharge);
                                            session.setPrefValue("cartDiscount", discountAmount);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapterCheckoutItemList.notifyDataSetChanged();
                            adapterSubTotalList.notifyDataSetChanged();
                        }
                    }
                    // isCartLoading is the guard addDriverTip sets before starting this reload.
                    isLoadingCart = false;
                    isCartLoading = false;
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    isLoadingCart = false;
                    isCartLoading = false;
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isCartLoading = false;
        }

    }

    /**
     * Sends driverTip and, on success, stores it as the session tip, highlights the chosen preset
     * button, plays the success animation and reloads the cart when the animation ends. The
     * progress dialog stays up through the animation and is hidden by getCartNew's answer. A
     * failure answer hides it at once and clears tipSelected.
     */
    public void addDriverTip() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseAddTipToDriver> call = myServiceHolder.get().addToTrip(session.getPrefValue("Lang"), driverTip);
            call.enqueue(new Callback<ResponseAddTipToDriver>() {
                @Override

                public void onResponse(@NonNull Call<ResponseAddTipToDriver> call, @NonNull Response<ResponseAddTipToDriver> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Stored as the session tip, which onResume later reads as a custom
                            // tip.
                            SessionCheckout.addTip = driverTip;
                            // Only the preset codes change the highlights. Any other tipSelected
                            // value leaves both buttons as they are.
                            if (tipSelected.equals("1")) {
                                relativeLayoutAED2.setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.selected_green));
                                relativeLayoutAED4.setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.button_gray_border));
                            } else if (tipSelected.equals("2")) {
                                relativeLayoutAED4.setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.selected_green));
                                relativeLayoutAED2.setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.button_gray_border));
                            }
                            progressBarReviewSuccess.playAnimation();
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            // The listener removes itself when the animation ends. A later tip
                            // adds a new one, so listeners do not pile up and start extra reloads.
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressBarReviewSuccess.removeAnimatorListener(this);
                                    progressBarReviewSuccess.setVisibility(View.GONE);
                                    // response is the tip answer captured from the enclosing
                                    // callback. isCartLoading stops a second reload while one is
                                    // still running.
                                    if (response.code() != 401) {
                                        if (!isCartLoading) {
                                            isCartLoading = true;
                                            getCartNew();
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }
                            });
                        } else {
                            // A rejected tip clears the selection code, so the next tap on the
                            // same button tries to add it again.
                            ServerUtility.hideProgressbar(progressDialog);
                            tipSelected = "";

                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityCheckout.this, response.body().getError().get(0).toString());
                                }
                            }
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    // Cleared for every answer, with or without a body.
                    isLoading = false;
                }

                @Override
                public void onFailure(@NonNull Call<ResponseAddTipToDriver> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    isLoading = false;
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of Pay now. It picks the method code: the Google Pay code when isGPayClick is
     * set, otherwise the chosen row's code, with "paygcc_mpgs" used when that code is null. It
     * sends the code with the shipping method, the doorbell note and agree "1". Success moves on
     * to getOrderConfirm with the progress dialog still showing. Offline, nothing is sent and
     * isPaymentLoading stays set.
     */
    public void setPaymentMethods() {
        try {
            if (ServerUtility.isOnline(context)) {

                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                String paymentMethodCode = "paygcc_mpgs";
                if (arrayListPaymentMethod != null) {
                    if (isGPayClick) {
                        paymentMethodCode = selectedMethodCodeGpay;
                    } else if (arrayListPaymentMethod.get(selectedPaymentOption).getCode() != null) {
                        paymentMethodCode = arrayListPaymentMethod.get(selectedPaymentOption).getCode();
                    }
                }
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
                SetPaymentBody body = new SetPaymentBody();
                body.setAgree("1");
                body.setShippingMethod(selectedShippingMethod);
                body.setComment(SessionCheckout.comments);
                body.setPaymentMethod(paymentMethodCode);
                // An effectively final copy, so the callback can log the code that was sent.
                String finalSelectedMethodCode = paymentMethodCode;
                Call<ResponseUpdateCart> call = myServiceHolder.get().setPaymentMethod(session.getPrefValue("Lang"), body);
                call.enqueue(new Callback<ResponseUpdateCart>() {
                    @Override

                    public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                Log.e("setPayment", "onResponse: ");
                                // Logs the request body and success value to Firebase for a
                                // successful call.
                                FirebaseDatabaseApiHelper.storeToFirebase(context, "", call.request().url().toString(),
                                        "agree:1, comment:" + SessionCheckout.comments + ", payment_method:" + finalSelectedMethodCode + ", shipping_method:" + selectedShippingMethod,
                                        response.body().getSuccess().toString());
                                if (response.code() != 401) {
                                    getOrderConfirm();
                                }
                            } else {
                                // A failure answer clears the flags and progress, then shows the
                                // first server error, or the fixed failure message when the error
                                // list is empty.
                                isPaymentLoading = false;
                                ServerUtility.hideProgressbar(progressDialog);
                                isLoading = false;
                                ServerUtility.showValidationAlert(ActivityCheckout.this, response.body() == null || response.body().getError().isEmpty() ? Messages.TransctionFailed : response.body().getError().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseUpdateCart> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        isPaymentLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the order with device type "android" and the version text, stores the order id and
     * payment method, then routes by method: Google Pay sheet, saved-card payment for rows without
     * a code, direct confirmation for "cod", Samsung Pay sheet, or the web payment page for any
     * other code. Success also needs data; otherwise the error list is shown.
     */
    public void getOrderConfirm() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseOrderConfirm> call = myServiceHolder.get().getOrderConfirm(session.getPrefValue("Lang"), "android", builder.toString());
            call.enqueue(new Callback<ResponseOrderConfirm>() {
                @Override

                public void onResponse(@NonNull Call<ResponseOrderConfirm> call, @NonNull Response<ResponseOrderConfirm> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1 && response.body().getData() != null) {
                            FirebaseDatabaseApiHelper.storeToFirebase(context, "", call.request().url().toString(),
                                    "device_type=android&device_version=" + builder.toString(), response.body().getSuccess().toString());
                            // A 200 ms vibration marks the confirmed order; before API 26 the
                            // older vibrate(long) form is used.
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                v.vibrate(200);
                            }
                            // These values are what every later confirmation launch in this class
                            // carries.
                            orderNumber = "" + response.body().getData().getOrderId();
                            paymentMethod = response.body().getData().getPaymentMethod();
                            if (isGPayClick) {
                                isPaymentLoading = false;
                                requestPayment();
                            } else {
                                // Rows without a code are saved cards. getPaySavedCard pays with
                                // that row's token.
                                if (arrayListPaymentMethod.get(selectedPaymentOption).getCode() == null) {
                                    isPaymentLoading = false;
                                    if (response.code() != 401) {
                                        getPaySavedCard();
                                    }
                                } else if (arrayListPaymentMethod.get(selectedPaymentOption).getCode().equals("cod")) {
                                    // Cash on delivery has no payment step, so status true is
                                    // stored and the confirmation opens directly.
                                    isPaymentLoading = false;
                                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("paymentMethod", paymentMethod);
                                    intent.putExtra("selectedTime", selectedTime);
                                    intent.putExtra("selectedDate", selectedDate);
                                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);
                                    startActivity(intent);
                                } else if (arrayListPaymentMethod.get(selectedPaymentOption).getCode().equals("samsungpay")) {
                                    isPaymentLoading = false;
                                    startInAppPayWithCustomSheet();
                                } else {
                                    isPaymentLoading = false;
                                    // The web page loads the confirm route with page=pay on the
                                    // API base URL. Its result returns through onActivityResult
                                    // with request code 500.
                                    String url = ApiClient.baseUrl() + "index.php?route=rest/confirm/confirm&page=pay";
                                    Intent intent = new Intent(context, ConfirmOrderWeb.class);
                                    intent.putExtra("data", url);
                                    startActivityForResult(intent, 500);
                                }
                            }
                        } else {
                            isPaymentLoading = false;
                            isLoading = false;
                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    // Here the whole error list is shown through toString, not
                                    // only its first item.
                                    ServerUtility.showValidationAlert(ActivityCheckout.this, response.body().getError().toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseOrderConfirm> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    isLoading = false;
                    isPaymentLoading = false;
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    Log.v("TAG", "onFailure" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the raw total into minor units: "25.60" gives 2560.0 and "19.99" gives
     * 1998.9999999999998, which round to 2560 and 1999. The model builds the Google Pay task from
     * that amount. isLoading is cleared first because the flow now waits on the wallet, not on
     * this screen.
     */
    public void requestPayment() {
        isLoading = false;
        // Round to the closest integer. You can use Math.ceil to always round up.
        long priceCents = Math.round(Double.parseDouble(totalPriceForGpay) * 100);

        Task<PaymentData> futurePaymentData = model.getLoadPaymentDataTask(priceCents);

        // In this case, we can handle the result directly in the callback's
        // onComplete handler.
        futurePaymentData.addOnCompleteListener((Task<PaymentData> task) -> {
            // Success goes straight to token handling. A resolvable exception carries the payment
            // sheet, which is launched through resolvePaymentForResult. Any other error opens the
            // confirmation with status false.
            if (task.isSuccessful()) {
                handlePaymentSuccess(task.getResult());
            } else {
                Exception exception = task.getException();
                if (exception instanceof ResolvableApiException) {
                    PendingIntent resolution = ((ResolvableApiException) exception).getResolution();
                    // Handle the payment authorization flow using the resolution
                    IntentSenderRequest intentSenderRequest =
                            new IntentSenderRequest.Builder(resolution).build();
                    resolvePaymentForResult.launch(intentSenderRequest);
                } else if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    // An ApiException that cannot be resolved is handled the same way as any other
                    // error: the confirmation opens with status false.
                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("totalAmount", totalAmount);
                    intent.putExtra("paymentMethod", paymentMethod);
                    intent.putExtra("selectedTime", selectedTime);
                    intent.putExtra("selectedDate", selectedDate);
                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("totalAmount", totalAmount);
                    intent.putExtra("paymentMethod", paymentMethod);
                    intent.putExtra("selectedTime", selectedTime);
                    intent.putExtra("selectedDate", selectedDate);
                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    startActivity(intent);
                    // Unexpected error
                }
            }
        });
    }

    /**
     * Reads paymentMethodData.tokenizationData.token, which is itself a JSON string, and parses it
     * again for signature, protocolVersion and signedMessage, which googlePay sends to the server.
     * A parse error is only logged: no server call and no navigation follow.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        String jsonData = paymentData.toJson();
        try {
            JSONObject paymentMethodData = new JSONObject(jsonData).getJSONObject("paymentMethodData");
            JSONObject gEncryptionObj = new JSONObject(paymentMethodData.getJSONObject("tokenizationData").getString("token"));
            googlePay(gEncryptionObj.getString("signature"), gEncryptionObj.getString("protocolVersion"), gEncryptionObj.getString("signedMessage"));
        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e);
        }

    }

    /**
     * Routes exactly like confirmSamsungPay. Success 1 with status true stores true; every other
     * answer, a transport failure or an exception stores false, and each opens the confirmation.
     * Offline, nothing happens and no progress is shown.
     */
    public void googlePay(String signature, String protocolVersion, String signedMessage) {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
                GooglePayBody body = new GooglePayBody();
                body.setSignature(signature);
                body.setProtocolVersion(protocolVersion);
                body.setSignedMessage(signedMessage);
                Call<ResponseGooglePay> call = myServiceHolder.get().googlePayMethod(session.getPrefValue("Lang"), body);
                call.enqueue(new Callback<ResponseGooglePay>() {

                    @Override
                    public void onResponse(@NonNull Call<ResponseGooglePay> call, @NonNull Response<ResponseGooglePay> response) {
                        // Progress is hidden as soon as any answer arrives, so a null body leaves
                        // the user on this screen with nothing shown.
                        ServerUtility.hideProgressbar(progressDialog);
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getStatus()) {
                                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("paymentMethod", paymentMethod);
                                    intent.putExtra("selectedTime", selectedTime);
                                    intent.putExtra("selectedDate", selectedDate);
                                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("paymentMethod", paymentMethod);
                                    intent.putExtra("selectedTime", selectedTime);
                                    intent.putExtra("selectedDate", selectedDate);
                                    intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                                    startActivity(intent);
                                }
                            } else {
                                isPaymentLoading = false;
                                isLoading = false;
                                ServerUtility.hideProgressbar(progressDialog);
                                Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.putExtra("totalAmount", totalAmount);
                                intent.putExtra("paymentMethod", paymentMethod);
                                intent.putExtra("selectedTime", selectedTime);
                                intent.putExtra("selectedDate", selectedDate);
                                intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseGooglePay> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        isPaymentLoading = false;
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("paymentMethod", paymentMethod);
                        intent.putExtra("selectedTime", selectedTime);
                        intent.putExtra("selectedDate", selectedDate);
                        intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        startActivity(intent);
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPaymentLoading = false;
            isLoading = false;
            ServerUtility.hideProgressbar(progressDialog);
            Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("paymentMethod", paymentMethod);
            intent.putExtra("selectedTime", selectedTime);
            intent.putExtra("selectedDate", selectedDate);
            intent.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            startActivity(intent);
        }

    }

    /**
     * Card payment from the card panel. It sends first name, card number, CVV, and the month and
     * year set by the expiry picker. A non-empty gateway response opens ActivityCardOtp with
     * request code 200. Any other outcome hides the panel and opens the confirmation with status
     * false, carrying only order number, total and method.
     */
    public void getPay() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            String firstName = session.getPrefValue("firstName");
            String cardNumber = editTextCardNumber.getText().toString();
            String cvv = editTextCVV.getText().toString();
            Call<ResponsePayCredit> call = myServiceHolder.get().getPay(session.getPrefValue("Lang"), firstName, cardNumber, cvv, selectedMonth, selectedYear, "0", saveCard, "0");
            call.enqueue(new Callback<ResponsePayCredit>() {
                @Override

                public void onResponse(@NonNull Call<ResponsePayCredit> call, @NonNull Response<ResponsePayCredit> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                v.vibrate(200);
                            }
                            if (!response.body().getGatewayResponse().isEmpty()) {
                                Intent intent = new Intent(context, ActivityCardOtp.class);
                                intent.putExtra("gate_way", response.body().getGatewayResponse());
                                startActivityForResult(intent, 200);
                                // True is stored before the OTP result arrives. onActivityResult
                                // then overwrites it, and onResume closes this screen only if the
                                // final value is still true.
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);
                            } else {
                                isLoading = false;
                                relativeCreditCard.setVisibility(View.GONE);
                                Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.putExtra("totalAmount", totalAmount);
                                intent.putExtra("paymentMethod", paymentMethod);
                                startActivity(intent);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                            }
                        } else {
                            isLoading = false;
                            relativeCreditCard.setVisibility(View.GONE);
                            Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                            intent.putExtra("orderNumber", orderNumber);
                            intent.putExtra("totalAmount", totalAmount);
                            intent.putExtra("paymentMethod", paymentMethod);
                            startActivity(intent);
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        }
                    } else {
                        isLoading = false;
                        relativeCreditCard.setVisibility(View.GONE);
                        Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("paymentMethod", paymentMethod);
                        startActivity(intent);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponsePayCredit> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    isLoading = false;
                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("totalAmount", totalAmount);
                    intent.putExtra("paymentMethod", paymentMethod);
                    startActivity(intent);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pays with the chosen row's token and empty card fields, so selectedPaymentOption must point
     * at a saved-card row. The answer is routed exactly as in getPay.
     */
    public void getPaySavedCard() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            String firstName = session.getPrefValue("firstName");
            Call<ResponsePayCredit> call = myServiceHolder.get().getPay(session.getPrefValue("Lang"), firstName, "", "", "",
                    "", "1", "0", arrayListPaymentMethod.get(selectedPaymentOption).getToken());
            call.enqueue(new Callback<ResponsePayCredit>() {
                @Override

                public void onResponse(@NonNull Call<ResponsePayCredit> call, @NonNull Response<ResponsePayCredit> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            //Deprecated in API 26
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // New vibrate method for API Level 26 or higher.
                                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                v.vibrate(200);
                            }
                            if (!response.body().getGatewayResponse().isEmpty()) {
                                Intent intent = new Intent(context, ActivityCardOtp.class);
                                intent.putExtra("gate_way", response.body().getGatewayResponse());
                                startActivityForResult(intent, 200);
                                // As in getPay, true is stored before the OTP screen and replaced
                                // by onActivityResult when it returns.
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);
                            } else {
                                isLoading = false;
                                relativeCreditCard.setVisibility(View.GONE);
                                Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.putExtra("totalAmount", totalAmount);
                                intent.putExtra("paymentMethod", paymentMethod);
                                startActivity(intent);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                            }
                        } else {
                            isLoading = false;
                            relativeCreditCard.setVisibility(View.GONE);
                            Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                            intent.putExtra("orderNumber", orderNumber);
                            intent.putExtra("totalAmount", totalAmount);
                            intent.putExtra("paymentMethod", paymentMethod);
                            startActivity(intent);
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        }
                    } else {
                        isLoading = false;
                        relativeCreditCard.setVisibility(View.GONE);
                        Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("paymentMethod", paymentMethod);
                        startActivity(intent);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponsePayCredit> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    isLoading = false;
                    Intent intent = new Intent(context, ActivityPaymentConfirmation.class);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("totalAmount", totalAmount);
                    intent.putExtra("paymentMethod", paymentMethod);
                    startActivity(intent);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the coupon on the server and, on success, resets the promo row and shows an alert.
     * It then reloads through getCartNew, whose answer hides the progress dialog. A 401 skips that
     * reload, so the dialog is not hidden in this method.
     */
    public void removeCoupon() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().removeCouponCode(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override

                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Lists are cleared before the reload; the views keep showing the old rows
                    // until getCartNew notifies the adapters.
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            SessionCheckout.coupon = "";
                            textViewPromoCodeInsert.setVisibility(View.VISIBLE);
                            textViewRemoveCode.setVisibility(View.GONE);
                            imageViewRemove.setVisibility(View.GONE);
                            textViewEnterPromoCodeHere.setText(getString(R.string.enterAPromoCode));
                            ServerUtility.showValidationAlert(ActivityCheckout.this, context.getString(R.string.couponCodeRemoved));
                        }
                    }
                    if (response.code() != 401) {
                        getCartNew();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as removeCoupon, for the referral code: server removal, label reset and alert on
     * success, then getCartNew unless the answer was a 401.
     */
    public void removeReferralCode() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().removeReferralCode(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override

                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            SessionCheckout.referralCode = "";
                            textViewReferralCodeInsert.setVisibility(View.VISIBLE);
                            textViewRemoveReferralCode.setVisibility(View.GONE);
                            imageViewRemoveReferralCode.setVisibility(View.GONE);
                            textViewEnterReferralCodeHere.setText(getString(R.string.enter_referral_code));
                            ServerUtility.showValidationAlert(ActivityCheckout.this, context.getString(R.string.referralCodeRemoved));
                        }
                    }
                    if (response.code() != 401) {
                        getCartNew();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same server call as removeDriverTip, but without the alert. On success it
     * opens ActivityAddDriverTip, and the new tip then makes onResume reload the cart on return.
     * The progress dialog is hidden before the body is read.
     */
    public void removeDriverTipOther() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().removeDriverTip(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override

                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            SessionCheckout.addTip = "";
                            tipSelected = "";
                            relativeLayoutAED2.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutAED4.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutOtherRemove.setVisibility(View.GONE);
                            relativeLayoutOtherInsert.setVisibility(View.VISIBLE);
                            textViewEnterDriverTip.setText(getString(R.string.tipWillGoToTheDriver));
                            startActivity(new Intent(context, ActivityAddDriverTip.class));
                        }
                    }
                    if (response.code() != 401) {
                        // The reload still starts while ActivityAddDriverTip is opening, so the
                        // lists cleared above are refilled in the background.
                        getCartNew();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tip on the server and, on success, resets both preset buttons and the custom
     * row, then shows an alert. It reloads through getCartNew unless the answer was a 401. Unlike
     * the coupon removal, it hides the progress dialog as soon as any answer arrives.
     */
    public void removeDriverTip() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(ActivityCheckout.this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().removeDriverTip(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override

                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    arrayListCartProduct.clear();
                    arrayListSubTotals.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            SessionCheckout.addTip = "";
                            tipSelected = "";
                            relativeLayoutAED2.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutAED4.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.button_gray_border));
                            relativeLayoutOtherRemove.setVisibility(View.GONE);
                            relativeLayoutOtherInsert.setVisibility(View.VISIBLE);
                            textViewEnterDriverTip.setText(getString(R.string.tipWillGoToTheDriver));
                            ServerUtility.showValidationAlert(ActivityCheckout.this, context.getString(R.string.driverTipRemoved));
                        }
                    }
                    if (response.code() != 401) {
                        getCartNew();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the web payment result (500) and the card OTP result (200). Both busy flags drop for
     * any request code. With a result intent, the booking status comes from its isSuccess extra
     * (false when absent) and the confirmation opens. With no result intent nothing opens. The
     * stored status is then left as it was after the web payment, and set false after
     * ActivityCardOtp so this screen stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        isLoading = false;
        isPaymentLoading = false;
        // ConfirmOrderWeb was started with this code by getOrderConfirm for methods paid through
        // the web page.
        if (requestCode == 500) {
            if (intent != null) {
                Intent intent1 = new Intent(context, ActivityPaymentConfirmation.class);
                intent1.putExtra("orderNumber", orderNumber);
                intent1.putExtra("totalAmount", totalAmount);
                intent1.putExtra("paymentMethod", paymentMethod);
                intent1.putExtra("selectedTime", selectedTime);
                intent1.putExtra("selectedDate", selectedDate);
                intent1.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, intent.getBooleanExtra("isSuccess", false));
                startActivity(intent1);
            }
        }

        // ActivityCardOtp was started with this code by getPay or getPaySavedCard. Both had
        // already stored status true before launching it.
        if (requestCode == 200) {
            if (intent != null) {
                Intent intent1 = new Intent(context, ActivityPaymentConfirmation.class);
                intent1.putExtra("orderNumber", orderNumber);
                intent1.putExtra("totalAmount", totalAmount);
                intent1.putExtra("paymentMethod", paymentMethod);
                intent1.putExtra("selectedTime", selectedTime);
                intent1.putExtra("selectedDate", selectedDate);
                intent1.putExtra("estimatedDeliveryTime", estimatedDeliveryTime);
                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, intent.getBooleanExtra("isSuccess", false));
                startActivity(intent1);
            } else {
                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            }
        }
    }
}
