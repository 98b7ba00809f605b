/*
 * Hosts the app's main screen: a side drawer with two menu lists and an account header, plus a
 * fragment container that starts on FragmentNewDashBoard. onCreate wires up the drawer. When the
 * activity is launched from a notification with extras, onCreate first tracks an Adjust event and
 * opens a product, category or order screen, and only then does init() build the views.
 * updateView() rebuilds both menu lists and the header from Session on every resume, on each local
 * "updateMenu" broadcast and after a handled logout. logout() calls the server's logout endpoint
 * and, when the call is accepted, resets the session while carrying a chosen set of stored values
 * across the reset.
 */
package com.pelmeLin.Menu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Fragments.FragmentEmailLogin;
import com.pelmeLin.Fragments.FragmentMyAccount;
import com.pelmeLin.Models.Logout.ResponseLogout;
import com.pelmeLin.Models.StoredOrder;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Ui.BaseNetworkActivity;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.Locale;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDashboard extends BaseNetworkActivity {
    /**
     * Static and assigned in onCreate, so openDrawer and closeDrawer throw a NullPointerException
     * if called before any instance has run onCreate. When a newer instance runs onCreate, this
     * field points at that instance's drawer.
     */
    public static DuoDrawerLayout drawer;
    RecyclerView recyclerViewFirst, recyclerViewSecond;
    AdapterFirstMenu adapterFirstMenu;
    AdapterSecondMenu adapterSecondMenu;
    /**
     * These are the same list instances the adapters receive in init(). updateView clears and
     * refills them in place and then notifies the adapters, so replacing them with new lists would
     * leave the adapters showing stale data.
     */
    ArrayList<Menu> arrayListFirst, arrayListSecond;
    Context context;
    TextView textViewLoginRegister, textViewEmail, textViewLogout;
    ImageView imageViewClose;
    ConstraintLayout constrainLayoutMainDrawer;
    AlertDialog alertDialog;
    Session session;
    RelativeLayout linearAccountInfo, relativeLayoutLoginLogout;
    /**
     * A new dialog is created for each logout call, and both network callbacks hide it.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Shared by the notification branch in onCreate and by logout(). Each logout call builds a
     * fresh event, and its callbacks add "is_success" before tracking it.
     */
    AdjustEvent adjustEvent;

    /**
     * Registered at the end of init() and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    BroadcastReceiver updateMenu;

    /**
     * Gravity.START resolves to the left edge in left-to-right layouts and to the right edge in
     * right-to-left ones such as Arabic.
     */
    public static void openDrawer() {
        drawer.openDrawer(Gravity.START);
    }

    public static void closeDrawer() {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Hold the "link", "name" and "link_type" extras of a notification launch; onCreate reads them
     * once.
     */
    String link, name, link_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        context = ActivityDashboard.this;
        session = new Session(context);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer's open and close states to the two accessibility strings from
        // the drawer library's own resources.
        DuoDrawerToggle toggle = new DuoDrawerToggle(
                this,
                drawer,
                nl.psdcompany.psd.duonavigationdrawer.R.string.navigation_drawer_open,
                nl.psdcompany.psd.duonavigationdrawer.R.string.navigation_drawer_close
        );

        // setDrawerListener replaces any listener set earlier rather than adding one.
        drawer.setDrawerListener(toggle);

        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        toggle.syncState();
        // Only on API 35 and later is the drawer padded at the bottom by the system-bar inset, so
        // its content is not drawn under the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(drawer, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets.bottom);
                    // Returning CONSUMED stops the insets from reaching the drawer's children, so
                    // they do not pad themselves a second time.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // Both lists must exist before init() passes them to the adapters.
        arrayListFirst = new ArrayList<>();
        arrayListSecond = new ArrayList<>();
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                try {
                    Intent App_linkINt = getIntent();
                    // Only launches that carry this flag are routed; other extras fall straight
                    // through to init().
                    if (App_linkINt.getBooleanExtra("isFromNotification", false)) {
                        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getNotificationClick());
                        // The user_id parameter comes from the "login_email" preference.
                        adjustEvent.addCallbackParameter("user_id", session.getPrefValue("login_email"));
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        Adjust.trackEvent(adjustEvent);
                        link = getIntent().getStringExtra("link");
                        name = getIntent().getStringExtra("name");
                        link_type = getIntent().getStringExtra("link_type");
                        Intent i = null;
                        // Routes the launch by link_type. "product" opens product detail with link
                        // as product_id. "category" parses link as an int category id, so "12"
                        // becomes 12, while a non-numeric link throws NumberFormatException, which
                        // the catch below swallows. "order" opens order detail with link as
                        // Order_id.
                        switch (link_type) {
                            case "product":
                                i = new Intent(ActivityDashboard.this, ActivityProductDetail.class);
                                i.putExtra("product_id", link);
                                break;
                            case "category":
                                i = new Intent(ActivityDashboard.this, ActivityProductList.class);
                                i.putExtra("category_name", name);
                                i.putExtra("category_id", Integer.parseInt(link));
                                break;
                            case "order":
                                i = new Intent(ActivityDashboard.this, ActivityOrderDetail.class);
                                i.putExtra("Order_id", link);
                                break;
                            default:
                                break;
                        }
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // Any failure while routing is only printed, so onCreate still reaches init()
                    // and the dashboard loads.
                    e.printStackTrace();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Runs after any deep-link startActivity, so the dashboard is built underneath the opened
        // screen and is ready when the user goes back.
        init();

    }

    /**
     * With "isManual" set and a non-empty "Lang", this method applies that language as the default
     * locale and to this activity's resources. Otherwise it stores false in "isManual" and copies
     * the system language into "Lang" when that language is English or Arabic.
     */
    public void setLocale(Context mContext) {
        // Replaces the session field with one built on the passed context.
        session = new Session(mContext);
        if (session.getPrefBooleanValue("isManual")) {
            if (!session.getStringValue("Lang").equals("")) {
                String Current = session.getStringValue("Lang");
                String getCurrentLangName = session.getStringValue("LangName");
                if (Current.equals("")) {
                    Current = "en-gb";
                    session.setStringValue("Lang", Current);
                }
                if (getCurrentLangName.equals("")) {
                    getCurrentLangName = "English";
                    session.setStringValue("LangName", getCurrentLangName);
                }
                Log.e("Current::", session.getStringValue("LangName"));
                Log.e("lang::", session.getStringValue("Lang"));
                Locale locale = new Locale(session.getStringValue("Lang"));
                Locale.setDefault(locale);
                // Works on a copy, so the live configuration is not changed until
                // updateConfiguration is called.
                Configuration config = new Configuration(getResources().getConfiguration());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                // Forces the font scale to 1.0, which ignores the system font-size setting for
                // these resources.
                config.fontScale = (float) 1.0;
                // Layout direction follows the locale, so "ar" switches the views to
                // right-to-left.
                config.setLayoutDirection(locale);
                createConfigurationContext(config);
                // Updates this activity's Resources in place, so later getString calls such as
                // those in updateView return text in the new language.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } else {
            session.setPrefValue("isManual", false);
            Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = Resources.getSystem().getConfiguration().locale;
            }
            if (currentLocale != null) {
                // The first test is a substring match on the language code, so any code containing
                // "en" passes. For example, a system language of "ar" with a stored "Lang" of "en"
                // stores "ar".
                if (currentLocale.getLanguage().contains("en") || currentLocale.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(currentLocale.getLanguage())) {
                        session.setStringValue("Lang", currentLocale.getLanguage());
                    }
                }
            }
        }
    }

    /**
     * Clears both lists before adding, so repeated calls on every resume and every broadcast never
     * duplicate entries. The first list gets six entries and the second gets five, and the header
     * text is then set from the login state.
     */
    public void updateView() {
        arrayListFirst.clear();
        arrayListSecond.clear();
        // Labels come from getString, so they follow whatever locale the resources currently use.
        arrayListFirst.add(new Menu(getString(R.string.home), context.getDrawable(R.mipmap.icon_home_store)));
        arrayListFirst.add(new Menu(getString(R.string.browseProductCategories), context.getDrawable(R.mipmap.icon_categories)));
        arrayListFirst.add(new Menu(getString(R.string.Promotions), context.getDrawable(R.mipmap.icon_promotions)));
        arrayListFirst.add(new Menu(getString(R.string.myAccount), context.getDrawable(R.mipmap.icon_account_menu)));
        arrayListFirst.add(new Menu(getString(R.string.my_order), context.getDrawable(R.mipmap.icon_orders)));
        arrayListFirst.add(new Menu(getString(R.string.myFavItems), context.getDrawable(R.mipmap.icon_menu_fav)));

        arrayListSecond.add(new Menu(getString(R.string.referAFriend), context.getDrawable(R.mipmap.icon_menu_refer_friend)));
        arrayListSecond.add(new Menu(getString(R.string.settings), context.getDrawable(R.mipmap.icon_settings)));
        arrayListSecond.add(new Menu(getString(R.string.help), context.getDrawable(R.mipmap.icon_acc_help)));
        arrayListSecond.add(new Menu(getString(R.string.liveChat), context.getDrawable(R.mipmap.icon_acc_chat)));
        arrayListSecond.add(new Menu(getString(R.string.contactUs), context.getDrawable(R.mipmap.icon_acc_contact)));
        // A logged-in user sees "firstName lastName" as the title, "username" as the email line
        // and a logout label. A guest sees the login prompt in both places and the email line is
        // hidden.
        if (session.isLogin()) {
            textViewLoginRegister.setText(session.getStringValue("firstName") + " " + session.getStringValue("lastName"));
            textViewEmail.setText(session.getStringValue("username"));
            textViewEmail.setVisibility(View.VISIBLE);
            textViewLogout.setText(getString(R.string.logout));
            if (session.getStringValue("username").equals("")) {
                textViewEmail.setText(session.getStringValue("username"));
            }
        } else {
            textViewEmail.setVisibility(View.GONE);
            textViewLogout.setText(getString(R.string.loginOrRegister));
            textViewLoginRegister.setText(context.getResources().getString(R.string.loginOrRegister));
        }
        // The adapters are notified only after both lists are fully rebuilt.
        adapterFirstMenu.notifyDataSetChanged();
        adapterSecondMenu.notifyDataSetChanged();

    }

    /**
     * Called once from onCreate. It must run before onResume's updateView, because updateView uses
     * the views and adapters that are created here.
     */
    public void init() {
        textViewLoginRegister = findViewById(R.id.textViewLoginRegister);
        textViewEmail = findViewById(R.id.textViewEmail);
        textViewLogout = findViewById(R.id.textViewLogout);
        imageViewClose = findViewById(R.id.imageViewClose);
        linearAccountInfo = findViewById(R.id.linearAccountInfo);
        relativeLayoutLoginLogout = findViewById(R.id.relativeLayoutLoginLogout);
        recyclerViewFirst = findViewById(R.id.recyclerViewFirst);
        recyclerViewSecond = findViewById(R.id.recyclerViewSecond);
        // The empty click listener set next makes the drawer panel consume taps, so they do not
        // fall through to the views behind it.
        constrainLayoutMainDrawer = findViewById(R.id.constrainLayoutMainDrawer);
        //Click Event Filter
        constrainLayoutMainDrawer.setOnClickListener(v -> {

        });
        recyclerViewFirst.setLayoutManager(new LinearLayoutManager(context));
        adapterFirstMenu = new AdapterFirstMenu(context, arrayListFirst);
        recyclerViewFirst.setAdapter(adapterFirstMenu);
        recyclerViewSecond.setLayoutManager(new LinearLayoutManager(context));
        adapterSecondMenu = new AdapterSecondMenu(context, arrayListSecond);
        recyclerViewSecond.setAdapter(adapterSecondMenu);
        // In Arabic, the drawer panel gets a 35dp start margin, which is the right side in
        // right-to-left layouts. applyDimension converts dp to pixels, so at density 3.0 the
        // margin is 105 px.
        if (session.getStringValue("Lang").contains("ar")) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) constrainLayoutMainDrawer.getLayoutParams();
            lp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));
            constrainLayoutMainDrawer.setLayoutParams(lp);
        }

        imageViewClose.setOnClickListener(v -> {
            closeDrawer();
        });
        // For a logged-in user, this label calls logout() directly with no confirmation. A guest
        // gets the email login fragment with isFromMenu=true. That transaction is added to the
        // back stack, so Back returns to the previous fragment.
        textViewLogout.setOnClickListener(view -> {
            if (session.isLogin()) {
                logout();
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            if (drawer != null) {
                closeDrawer();
            }
        });
        // For a logged-in user, the account header opens My Account; otherwise it opens the email
        // login fragment. Neither transaction is added to the back stack, so Back does not return
        // to the screen that was replaced.
        linearAccountInfo.setOnClickListener(v -> {
            if (session.isLogin()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                FragmentMyAccount fragment = new FragmentMyAccount();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }
            if (drawer != null) {
                closeDrawer();
            }
        });
        // Does the same as the logout label, except that the login fragment is not added to the
        // back stack.
        relativeLayoutLoginLogout.setOnClickListener(v -> {
            if (session.isLogin()) {
                logout();
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }
            if (drawer != null) {
                closeDrawer();
            }
        });

        // Lets any in-process component refresh the drawer header and lists by sending a local
        // "updateMenu" broadcast.
        updateMenu = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateView();
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside this process with the action
        // "updateMenu".
        LocalBroadcastManager.getInstance(context).registerReceiver(updateMenu, new IntentFilter("updateMenu"));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentNewDashBoard fragmentNewDashBoard = new FragmentNewDashBoard();
        fragmentTransaction.replace(R.id.container, fragmentNewDashBoard);
        // commitAllowingStateLoss keeps this first commit from throwing if the state has already
        // been saved. Because init runs in every onCreate, a recreated activity replaces any
        // restored fragment with a new dashboard fragment.
        fragmentTransaction.commitAllowingStateLoss();

        // POST_NOTIFICATIONS is a runtime permission only from API 33. A denial shows an alert,
        // while a grant or a rationale request does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context).withPermission(android.Manifest.permission.POST_NOTIFICATIONS).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    ServerUtility.showValidationAlert(ActivityDashboard.this, "Please enable notification permission");
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {

                }

            }).check();
        }

    }

    /**
     * Shows a custom yes/no dialog. Confirming dismisses the dialog, closes the drawer and then
     * calls logout(). Cancelling only dismisses and closes the drawer.
     */
    private void LogoutDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewLogout = dialog.findViewById(R.id.textViewLogout);
        TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);

        textViewLogout.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            dialog.dismiss();
            if (drawer != null) {
                closeDrawer();
            }
            logout();
        });

        textViewCancel.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            dialog.dismiss();
            if (drawer != null) {
                closeDrawer();
            }
        });
        dialog.show();
    }

    /**
     * Refreshes the header and menus each time the activity returns to the foreground, for example
     * after a login done elsewhere, and then clears the "isFromCart" flag if it is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateView();
        if (session.getPrefBooleanValue("isFromCart")) {
            session.setPrefValue("isFromCart", false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that init() registered, before the activity is torn down.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateMenu);
        super.onDestroy();
    }

    /**
     * Back first pops the fragment back stack. With an empty stack and the menuClick flag set, it
     * clears the flag and shows a new dashboard fragment instead of leaving. Only otherwise does
     * the default behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            Log.e("backstack", "backstack");
        } else {
            if (session.menuClick()) {
                session.setPrefValue("menuClick", false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentNewDashBoard()).commit();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Does nothing while offline. The request uses the current session token, and a dialog is
     * shown until a response or a failure arrives.
     */
    public void logout() {
        if (ServerUtility.isOnline(context)) {
            try {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = session.getToken();
            // The holder is passed to getNewAuthorizedClient before it holds anything, and is then
            // filled with the service created from that client. The call below goes through
            // serviceHolder.get().
            serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogout());
            // user_id is "Guest" when no user is logged in.
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            serviceHolder.get().logout().enqueue(new Callback<ResponseLogout>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogout> call, @NonNull Response<ResponseLogout> response) {
                    try {
                        // The dialog is hidden first, so it goes away whatever the response
                        // contains.
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An HTTP 500 is recorded with the request URL, and handling then continues
                    // with the body.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        // A success value of 1 means the server ended the session. Selected values
                        // are read, session.logOut() runs, and the values are written back.
                        if (response.body().getSuccess()==1) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            String Current = session.getStringValue("Lang");
                            String getCurrentLangName = session.getStringValue("LangName");
                            String username = session.getPrefValue("username");
                            String Mob = session.getPrefValue("user_mobile");
                            String pass = session.getPrefValue("password");
                            boolean isFromEmail = session.getPrefBooleanValue("isFromEmailLogin");
                            boolean isFromMobile = session.getPrefBooleanValue("isFromMobileLogin");

                            // Only orderId and rated are carried over. If getStoredOrder throws,
                            // order stays null; if it returns null, order becomes an empty
                            // StoredOrder, because the constructor runs before the failing getter.
                            StoredOrder order = null;
                            try {
                                StoredOrder storedOrder = session.getStoredOrder();
                                order = new StoredOrder();
                                order.setOrderId(storedOrder.getOrderId());
                                order.setRated(storedOrder.getRated());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The values above must be read before this call and written after it;
                            // reversing that order would let logOut act on the restored values.
                            session.logOut();

                            //Restore values kept across logout
                            session.setPrefValue("Lang", Current);
                            session.setPrefValue("LangName", getCurrentLangName);
                            session.setPrefValue("username", username);
                            session.setPrefValue("user_mobile", Mob);
                            session.setPrefValue("password", pass);
                            // "isFaceButtonShowing" is set to true on every handled logout,
                            // whatever its earlier value.
                            session.setPrefValue("isFaceButtonShowing", true);
                            session.setPrefValue("isFromEmailLogin", isFromEmail);
                            session.setPrefValue("isFromMobileLogin", isFromMobile);

                            session.setOrder(order);
                            updateView();
                            try {
                                FragmentNewDashBoard fragment = new FragmentNewDashBoard();
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                // A new dashboard fragment is pushed with a back-stack entry named
                                // after its class.
                                transaction.replace(R.id.container, fragment).addToBackStack(fragment.getClass().getName());
                                transaction.commit();
                                closeDrawer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // When the first error is "User is not logged.", the server has no
                            // session, so it is handled like a successful logout. Fewer values are
                            // kept here: mobile and the login-origin flags are not carried over.
                            if (response.body().getError() != null && !response.body().getError().isEmpty() && response.body().getError().get(0)!=null) {
                                if (response.body().getError().get(0).equals("User is not logged.")) {
                                    adjustEvent.addCallbackParameter("is_success", "YES");
                                    String Current = session.getStringValue("Lang");
                                    String getCurrentLangName = session.getStringValue("LangName");
                                    String username = session.getPrefValue("username");
                                    String pass = session.getPrefValue("password");
                                    String token = session.getToken();
                                    StoredOrder order = null;
                                    try {
                                        StoredOrder storedOrder = session.getStoredOrder();
                                        order = new StoredOrder();
                                        order.setOrderId(storedOrder.getOrderId());
                                        order.setRated(storedOrder.getRated());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    session.logOut();
                                    session.setPrefValue("username", username);
                                    session.setPrefValue("password", pass);
                                    session.setPrefValue("Lang", Current);
                                    session.setPrefValue("LangName", getCurrentLangName);
                                    // The token read before logOut is given back to the session
                                    // through setUser.
                                    session.setUser(token);
                                    session.setPrefValue("isFaceButtonShowing", true);
                                    session.setOrder(order);
                                    updateView();
                                    FragmentNewDashBoard fragment = new FragmentNewDashBoard();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.container, fragment).addToBackStack(fragment.getClass().getName());
                                    transaction.commit();
                                    closeDrawer();
                                }
                            }
                        }
                    }
                    // The event is tracked once per response. "is_success" is added only in the
                    // two handled cases, so every other outcome is tracked without it.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseLogout> call, @NonNull Throwable t) {
                    // A network failure tracks the event without "is_success", hides the dialog
                    // and stores the error message with the request URL.
                    t.printStackTrace();
                    Adjust.trackEvent(adjustEvent);
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }


}
