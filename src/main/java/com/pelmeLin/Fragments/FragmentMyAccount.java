/*
 * Runs the user's account screen. onCreateView applies the stored language, inflates the layout,
 * wires each menu row to its activity and fetches the FCM token. onResume reloads the greeting
 * through getAccountInfo, whose parsed reply chains into getCart to refresh the cart badge. Both
 * calls share the progressDialog field, so the dialog shown by the first is hidden by the second.
 * The session flag isFromEditProfile decides whether a resume reloads, and isLoading keeps reloads
 * from overlapping. Logout and account deletion call the API, clear the session and restart
 * ActivityDashboard as a new task.
 */
package com.pelmeLin.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Adapter.AdapterLanguageChange;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.GetAccountInfo.ResponseGetAccountInfo;
import com.pelmeLin.Models.Language.Datum;
import com.pelmeLin.Models.Logout.ResponseLogout;
import com.pelmeLin.Models.StoredOrder;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityAddressList;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityChangePassword;
import com.pelmeLin.Ui.ActivityEditProfile;
import com.pelmeLin.Ui.ActivityGetWishList;
import com.pelmeLin.Ui.ActivityInsideSettingPages;
import com.pelmeLin.Ui.ActivityNotificationList;
import com.pelmeLin.Ui.ActivityOrderList;
import com.pelmeLin.Ui.ActivityRecentlyPurchased;
import com.pelmeLin.Ui.ActivitySavedCards;
import com.pelmeLin.Ui.ActivityWebView;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class FragmentMyAccount extends Fragment {
    ConstraintLayout constraintLayoutMyAccount, constraintLayoutMain;
    RelativeLayout relativeLayoutMyOrderList, relativeLayoutMainAcc, relativeLayoutMyAddresses, relativeLayoutMyInformation, relativeLayoutChangePass, relativeLayoutLogout, relativeLayoutWishList, relativeLayoutLanguageChange, relativeLayoutRecentPurchased, relativeLayoutNotification, relativeLayoutAbout, relativeLayoutCustomerCare, relativeLayoutDeleteMyProfile, relativeLayoutSavedCard;
    Context context;
    AlertDialog alertDialog;
    View rootView;
    public TextView textViewTitle, textViewReferralCode;
    RecyclerView recyclerViewLanguage;
    ArrayList<Datum> arrayListLanguage;
    ScrollView scrollView;
    AdapterLanguageChange adapterLanguageChange;
    SwitchCompat switchNotification;

    /**
     * Filled asynchronously by the FCM token callback in init; it stays empty until that task
     * succeeds, and a failed task leaves it unchanged.
     */
    public String newToken = "";
    Session session;
    /**
     * Guards onResume against starting a second account request while one is pending; set before
     * getAccountInfo and cleared in its response and failure callbacks.
     */
    boolean isLoading = false;

    public TextView textViewName;
    /**
     * Shared by getAccountInfo, getCart, logout and deleteMyAccount. Each show call creates a new
     * instance, so a later hide call acts on the most recently created dialog.
     */
    DelayedProgressDialog progressDialog;
    AdjustEvent adjustEvent;
    private ImageBadgeView imageViewCartIcon;
    /**
     * Placeholder animation shown while account info loads; a success reply or a network failure
     * stops and hides it, revealing constraintLayoutMain.
     */
    private ShimmerFrameLayout mShimmerViewContainer;

    private static final int REQUEST_PERMISSIONS = 20;

    public FragmentMyAccount() {
    }

    public String selectedLanguageCode = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs before inflate so the layout's strings and layout direction resolve against the
        // stored language rather than the system one.
        setLocale(requireContext());

        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // context and session are set before init because every click listener and request in this
        // class reads them.
        context = getActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    /**
     * Reads the language code and name from the session, writing en-gb and English as defaults
     * when either is empty, then pushes that locale into the fragment's resources. A code for a
     * right-to-left language also flips the layout direction through setLayoutDirection, while
     * en-gb stays left-to-right.
     */
    public void setLocale(Context context) {

        session = new Session(context);
        String lang = session.getStringValue("Lang");
        String langName = session.getStringValue("LangName");

        if (lang.equals("")) {
            session.setStringValue("Lang", "en-gb");
        }

        if (langName.equals("")) {
            session.setStringValue("LangName", "English");
        }

        Log.e("Current::", session.getStringValue("LangName"));
        Locale locale = new Locale(session.getStringValue("Lang"));

        // Changes the process-wide default, so later locale-sensitive formatting anywhere in the
        // app also uses the stored language.
        Locale.setDefault(locale);
// Sets the configuration
        Configuration config = new Configuration(getResources().getConfiguration());

        // From API 24 setLocale also sets the configuration's locale list; older versions only
        // have the single locale field written in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // Forces a font scale of 1, so the user's system text-size setting is not applied to views
        // inflated after this call.
        config.fontScale = (float) 1;
        config.setLayoutDirection(locale);

        requireContext().createConfigurationContext(config);
        // updateConfiguration rewrites the hosting activity's Resources in place, which is what
        // makes the following inflate pick up the new locale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Binds views, installs one click listener per menu row and requests the FCM token; it needs
     * rootView and session already set by onCreateView.
     */
    public void init() {
        relativeLayoutMyOrderList = rootView.findViewById(R.id.relativeLayoutMyOrderList);
        relativeLayoutMyAddresses = rootView.findViewById(R.id.relativeLayoutMyAddresses);
        relativeLayoutMyInformation = rootView.findViewById(R.id.relativeLayoutMyInformation);
        relativeLayoutChangePass = rootView.findViewById(R.id.relativeLayoutChangePass);
        relativeLayoutLogout = rootView.findViewById(R.id.relativeLayoutLogout);
        relativeLayoutWishList = rootView.findViewById(R.id.relativeLayoutWishList);
        relativeLayoutLanguageChange = rootView.findViewById(R.id.relativeLayoutLanguageChange);
        relativeLayoutMainAcc = rootView.findViewById(R.id.relativeLayoutMainAcc);
        relativeLayoutRecentPurchased = rootView.findViewById(R.id.relativeLayoutRecentPurchased);
        relativeLayoutNotification = rootView.findViewById(R.id.relativeLayoutNotification);
        relativeLayoutAbout = rootView.findViewById(R.id.relativeLayoutAbout);
        relativeLayoutSavedCard = rootView.findViewById(R.id.relativeLayoutSavedCard);
        relativeLayoutCustomerCare = rootView.findViewById(R.id.relativeLayoutCustomerCare);
        relativeLayoutDeleteMyProfile = rootView.findViewById(R.id.relativeLayoutDeleteMyProfile);
        recyclerViewLanguage = rootView.findViewById(R.id.recyclerViewLanguage);
        constraintLayoutMyAccount = rootView.findViewById(R.id.constraintLayoutMyAccount);
        constraintLayoutMain = rootView.findViewById(R.id.constraintLayoutMain);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        switchNotification = rootView.findViewById(R.id.switchNotification);
        textViewName = rootView.findViewById(R.id.textViewName);
        textViewReferralCode = rootView.findViewById(R.id.textViewReferralCode);
        imageViewCartIcon = rootView.findViewById(R.id.imageViewEndOption);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);

        // Apps targeting Android 15 (API 35) are drawn edge to edge there, so only on those
        // versions is the main layout padded to stay clear of the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, (view, windowInsets) -> {
                // Pad the bottom of the view by the system bar inset.
                view.setPadding(0, 0, 0, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);

                // Keep the insets from passing down to descendant views.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        scrollView = rootView.findViewById(R.id.scrollView);

        // Set true on each view creation so the first onResume loads account info. The navigation
        // rows below set it false before leaving, so returning from those screens skips the
        // reload.
        session.setPrefValue("isFromEditProfile", true);

        relativeLayoutCustomerCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setPrefValue("isFromEditProfile", false);
                startActivity(new Intent(context, ActivityWebView.class));
            }
        });

        relativeLayoutSavedCard.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivitySavedCards.class));
        });

        relativeLayoutAbout.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            Intent intent = new Intent(context, ActivityInsideSettingPages.class);
            intent.putExtra("pageId", "4");
            startActivity(intent);
        });

        relativeLayoutRecentPurchased.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityRecentlyPurchased.class));
        });
        relativeLayoutNotification.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityNotificationList.class));
        });
        relativeLayoutMyAddresses.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityAddressList.class));
        });

        relativeLayoutMyOrderList.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityOrderList.class));
        });
        // Unlike the other rows this one leaves isFromEditProfile true, so coming back from
        // ActivityEditProfile triggers getAccountInfo again and the greeting shows the edited
        // name.
        relativeLayoutMyInformation.setOnClickListener(view -> startActivity(new Intent(context, ActivityEditProfile.class)));

        relativeLayoutChangePass.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityChangePassword.class));
        });

        relativeLayoutWishList.setOnClickListener(view -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityGetWishList.class));
        });

        relativeLayoutDeleteMyProfile.setOnClickListener(view -> {
            deleteAccountDialog();
        });

        // The same row acts as logout for a signed-in user and as sign-in otherwise. In the second
        // case FragmentLoginOption replaces whatever fills R.id.container in the parent fragment
        // manager.
        relativeLayoutLogout.setOnClickListener(view -> {
            if (session.isLogin()) {
                logout();
            } else {
                Fragment fragment = new Fragment();
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                fragment = new FragmentLoginOption();
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        });

        imageViewCartIcon.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));

        // Fetches the FCM registration token asynchronously; the result is stored in newToken only
        // when the task succeeds.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {

                            return;
                        }

                        // Get new FCM registration token
                        newToken = task.getResult();
                    }
                });

    }

    /**
     * Makes the menu icon visible and opens the dashboard's drawer through ActivityDashboard's
     * static openDrawer.
     */
    public void setMenu() {
        ImageView imageView = rootView.findViewById(R.id.imageViewMenu);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(view -> ActivityDashboard.openDrawer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the flag is set (see init). The shimmer starts even if a request is
        // already running, so the placeholder stays visible until that request ends.
        if (session.getPrefBooleanValue("isFromEditProfile")) {
            mShimmerViewContainer.startShimmer();
            if (!isLoading) {
                isLoading = true;
                getAccountInfo();
            }
        }
    }

    /**
     * Loads the user's first name for the greeting; nothing is sent when the device is offline. A
     * parsed reply stops the shimmer and calls getCart, which closes the progress dialog opened
     * here.
     */
    public void getAccountInfo() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                final String token = session.getToken();
                // The holder receives the service built by the client and is also handed to the
                // client builder, so the authorized client and this call share one holder.
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder).create(ApiInterface.class));

                myServiceHolder.get().getAccountInfo(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetAccountInfo>() {
                    @Override
                    public void onResponse(Call<ResponseGetAccountInfo> call, Response<ResponseGetAccountInfo> response) {

                        // A 500 reply is recorded in Firebase with the request URL. Retrofit
                        // leaves body null for non-2xx codes, so such a reply continues into the
                        // branch that only hides the progress dialog.
                        if (response.code() == 500) {
                            try {
                                FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    try {
                                        // For a first name of Sam this yields the hello string, a
                                        // space, Sam and an exclamation mark. requireActivity
                                        // throws if the fragment has detached, and the catch
                                        // absorbs that.
                                        textViewName.setText(requireActivity().getString(R.string.hello) + " " + response.body().getData().getFirstname() + "!");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                constraintLayoutMain.setVisibility(View.VISIBLE);
                            } else {
                                if (response.body() != null && response.body().getError() != null)
                                    try {
                                        // Only the first error message from the server is shown.
                                        ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                            // getCart runs next for any parsed reply except a 401. Its callback
                            // hides the progress dialog shown above, which is why this branch does
                            // not hide it itself.
                            if (response.code() != 401) {
                                getCart();
                            }
                            isLoading = false;
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            isLoading = false;
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseGetAccountInfo> call, Throwable t) {
                        ServerUtility.hideProgressbar(progressDialog);
                        isLoading = false;
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        constraintLayoutMain.setVisibility(View.VISIBLE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a confirmation dialog from the shared yes/no layout and relabels its logout button as
     * yes. Confirming calls deleteMyAccount; cancelling just closes the dialog. Both paths also
     * dismiss the alertDialog field if it is showing.
     */
    private void deleteAccountDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewLogout = dialog.findViewById(R.id.textViewLogout);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);

        TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
        textViewDescription.setText(getString(R.string.areYouSureYouWantToDelete));
        textViewLogout.setText(getString(R.string.yes));
        textViewLogout.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            dialog.dismiss();
            deleteMyAccount();
        });
        textViewCancel.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Fetches the cart and mirrors its product count into the session under cartCount and onto the
     * toolbar badge. For a reply whose data reports 3 products, both become 3. A body without data
     * sets both to 0, and a null body leaves them as they were.
     */
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            final String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder).create(ApiInterface.class));

            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    // Hidden first on every reply, because getAccountInfo leaves its progress
                    // dialog open for this call to close.
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            imageViewCartIcon.setBadgeValue(response.body().getData().getTotalProductCount());
                        } else {
                            session.setPrefValue("cartCount", 0);
                            imageViewCartIcon.setBadgeValue(0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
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
     * Signs the user out on the server and, on success, clears the local session while keeping
     * selected values. Nothing happens when offline. An Adjust logout event is built first so each
     * outcome can add its parameters before the event is tracked.
     */
    public void logout() {
        if (ServerUtility.isOnline(context)) {
            try {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }

            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogout());
            // The user_id parameter is the stored login email for a signed-in user and Guest
            // otherwise.
            String userName = session.isLogin() ? session.getPrefValue("login_email") : "Guest";
            adjustEvent.addCallbackParameter("user_id", userName);

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            final String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder).create(ApiInterface.class));

            myServiceHolder.get().logout().enqueue(new Callback<ResponseLogout>() {
                @Override
                public void onResponse(Call<ResponseLogout> call, Response<ResponseLogout> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        // Values are read before session.logOut because logOut wipes them. They
                        // are written back afterwards, so saved credentials, language, phone
                        // number, login method flags and the stored order's id and rating survive
                        // signing out.
                        if (response.body().getSuccess() == 1) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            String lang = session.getStringValue("Lang");
                            String langName = session.getStringValue("LangName");
                            String username = session.getPrefValue("username");
                            String password = session.getPrefValue("password");
                            String phoneNumber = session.getPrefValue("user_mobile");
                            boolean isFromEmailLogin = session.getPrefBooleanValue("isFromEmailLogin");
                            boolean isFromMobileLogin = session.getPrefBooleanValue("isFromMobileLogin");
                            // If getStoredOrder throws, storedOrder stays null. If it returns
                            // null, the NullPointerException comes after a new empty StoredOrder
                            // was created, so an empty order is saved instead.
                            StoredOrder storedOrder = null;
                            try {
                                StoredOrder storedOrder2 = session.getStoredOrder();
                                storedOrder = new StoredOrder();
                                storedOrder.setOrderId(storedOrder2.getOrderId());
                                storedOrder.setRated(storedOrder2.getRated());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            session.logOut();

                            session.setPrefValue("username", username);
                            session.setPrefValue("password", password);
                            // isForSecondTime and isFaceButtonShowing are set true on every
                            // logout, whatever their earlier values were.
                            session.setPrefValue("isForSecondTime", true);
                            session.setPrefValue("Lang", lang);
                            session.setPrefValue("LangName", langName);
                            session.setPrefValue("user_mobile", phoneNumber);
                            session.setPrefValue("isFaceButtonShowing", true);
                            session.setPrefValue("isFromEmailLogin", isFromEmailLogin);
                            session.setPrefValue("isFromMobileLogin", isFromMobileLogin);
                            session.setOrder(storedOrder);
                            Intent intent = new Intent(context, ActivityDashboard.class);
                            // CLEAR_TASK with NEW_TASK discards the current task's activities, so
                            // the dashboard starts fresh without this screen behind it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (response.body().getError() != null && !response.body().getError().isEmpty() && response.body().getError().get(0) != null && response.body().getError().get(0).equals("User is not logged.")) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            String lang = session.getStringValue("Lang");
                            String langName = session.getStringValue("LangName");
                            String username = session.getPrefValue("username");
                            String password = session.getPrefValue("password");

                            String phoneNumber = session.getPrefValue("user_mobile");
                            boolean isFromEmailLogin = session.getPrefBooleanValue("isFromEmailLogin");
                            boolean isFromMobileLogin = session.getPrefBooleanValue("isFromMobileLogin");
                            StoredOrder storedOrder = null;
                            try {
                                StoredOrder storedOrder2 = session.getStoredOrder();
                                storedOrder = new StoredOrder();
                                storedOrder.setOrderId(storedOrder2.getOrderId());
                                storedOrder.setRated(storedOrder2.getRated());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            session.logOut();

                            session.setPrefValue("username", username);
                            session.setPrefValue("password", password);
                            session.setPrefValue("isForSecondTime", true);
                            session.setPrefValue("Lang", lang);
                            session.setPrefValue("LangName", langName);
                            session.setPrefValue("user_mobile", phoneNumber);
                            session.setPrefValue("isFaceButtonShowing", true);
                            session.setPrefValue("isFromEmailLogin", isFromEmailLogin);
                            session.setPrefValue("isFromMobileLogin", isFromMobileLogin);
                            session.setOrder(storedOrder);
                            Intent intent = new Intent(context, ActivityDashboard.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                    // Tracked once per reply. A reply that is neither a success nor the not-logged
                    // error carries no is_success parameter.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseLogout> call, Throwable t) {
                    t.printStackTrace();
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    Adjust.trackEvent(adjustEvent);
                }
            });

        }
    }


    /**
     * Deletes the account on the server after the user confirms in deleteAccountDialog. Unlike
     * logout it does not check connectivity first and keeps no session values, so a success wipes
     * the session entirely.
     */
    public void deleteMyAccount() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        final String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

        myServiceHolder.get().deleteMyAccount(session.getPrefValue("Lang")).enqueue(new Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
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
                        session.logOut();
                        // Sends a local broadcast with the updateView action to any receiver
                        // registered for it in this process, before the dashboard restarts as a
                        // new task.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateView"));
                        Intent intent = new Intent(context, ActivityDashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Shows the server's first error, or the fixed TransctionFailed message
                        // when the error list is missing or empty.
                        ServerUtility.showAlert(requireActivity(), (response.body() != null && response.body().getError() != null && !response.body().getError().isEmpty()) ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                // Failures are logged to Firebase and only the progress dialog is closed; the
                // session is left untouched.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                Log.v("TAG", "onFailure" + t.getMessage());
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
