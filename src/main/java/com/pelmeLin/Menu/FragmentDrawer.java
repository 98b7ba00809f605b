/*
 * Builds the navigation drawer: it inflates the header and two menu RecyclerViews, wires the
 * header and login/logout taps, and keeps the menu contents in step with login state. onCreateView
 * applies the stored language before inflating, creates both adapters over empty lists, and
 * registers a local "updateMenu" receiver. updateView fills the lists and header, and it runs from
 * onResume and from that broadcast. Taps either open a logout dialog or swap in FragmentEmailLogin
 * or FragmentMyAccount through the parent fragment manager, and each path closes the drawer
 * through ActivityDashboard's static drawer. onDestroyView unregisters the receiver, pairing with
 * its registration in onCreateView.
 */
package com.pelmeLin.Menu;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Fragments.FragmentEmailLogin;
import com.pelmeLin.Fragments.FragmentMyAccount;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentDrawer extends Fragment {
    View rootView;
    Context context;
    ImageView imageViewClose;
    TextView textViewLoginRegister, textViewEmail, textViewLogout;
    /**
     * Declared but never assigned here.
     */
    DelayedProgressDialog progressDialog;
    RecyclerView recyclerViewFirst, recyclerViewSecond;
    ArrayList<Menu> arrayListFirst;
    ArrayList<Menu> arrayListSecond;
    AdapterFirstMenu adapterFirstMenu;
    AdapterSecondMenu adapterSecondMenu;
    ConstraintLayout layoutHeader;
    RelativeLayout linearAccountInfo;
    AlertDialog alertDialog;
    ConstraintLayout constrainLayoutMainDrawer;
    Session session;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives exactly as long as
     * the view.
     */
    BroadcastReceiver updateMenu;
    RelativeLayout relativeLayoutLoginLogout;
    AdjustEvent adjustEvent;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflate so that strings in the drawer layout resolve in the stored language.
        // setLocale also assigns session, which is then reassigned below with the activity
        // context.
        setLocale(requireContext());
        rootView = inflater.inflate(R.layout.drawer, container, false);
        // The host activity. The adapters later cast this same context to ActivityDashboard.
        context = getActivity();
        session = new Session(context);
        // Both lists start empty and are handed by reference to the adapters. updateView clears
        // and refills them in place, so reassigning these fields would detach them from the
        // adapters.
        arrayListFirst = new ArrayList<>();
        arrayListSecond = new ArrayList<>();
        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        textViewLoginRegister = rootView.findViewById(R.id.textViewLoginRegister);
        textViewEmail = rootView.findViewById(R.id.textViewEmail);
        textViewLogout = rootView.findViewById(R.id.textViewLogout);
        imageViewClose = rootView.findViewById(R.id.imageViewClose);
        linearAccountInfo = rootView.findViewById(R.id.linearAccountInfo);
        relativeLayoutLoginLogout = rootView.findViewById(R.id.relativeLayoutLoginLogout);
        recyclerViewFirst = rootView.findViewById(R.id.recyclerViewFirst);
        recyclerViewSecond = rootView.findViewById(R.id.recyclerViewSecond);
        constrainLayoutMainDrawer = rootView.findViewById(R.id.constrainLayoutMainDrawer);
        // Consume clicks so they don't reach the views behind the drawer
        constrainLayoutMainDrawer.setOnClickListener(view -> {

        });
        recyclerViewFirst.setLayoutManager(new LinearLayoutManager(context));
        adapterFirstMenu = new AdapterFirstMenu(context, arrayListFirst);
        recyclerViewFirst.setAdapter(adapterFirstMenu);
        recyclerViewSecond.setLayoutManager(new LinearLayoutManager(context));
        adapterSecondMenu = new AdapterSecondMenu(context, arrayListSecond);
        recyclerViewSecond.setAdapter(adapterSecondMenu);

        imageViewClose.setOnClickListener(v -> ActivityDashboard.closeDrawer());

        // Logged in: asks for confirmation through LogoutDialog. Logged out: opens email login
        // with isFromMenu set to true and adds it to the back stack, so Back returns to the prior
        // screen.
        textViewLogout.setOnClickListener(v -> {
            if (session.isLogin()) {
                LogoutDialog();
            } else {
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                Fragment fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
            // closeDrawer is called only once ActivityDashboard.drawer has been set.
            if (ActivityDashboard.drawer != null) {
                ActivityDashboard.closeDrawer();
            }
        });

        linearAccountInfo.setOnClickListener(v -> {
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            // One transaction whose fragment is chosen by login state. Either choice goes on the
            // back stack.
            Fragment fragment;
            if (session.isLogin()) {
                fragment = new FragmentMyAccount();

            } else {
                fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
            }

            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            if (ActivityDashboard.drawer != null) {
                ActivityDashboard.closeDrawer();
            }
        });

        // Same branching as textViewLogout, except that the login path here is not added to the
        // back stack.
        relativeLayoutLoginLogout.setOnClickListener(v -> {
            if (session.isLogin()) {
                LogoutDialog();
            } else {

                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                Fragment fragment = new FragmentEmailLogin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMenu", true);
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();

            }
            if (ActivityDashboard.drawer != null) {
                ActivityDashboard.closeDrawer();

            }
        });

        // Any local broadcast with action "updateMenu" rebuilds the lists and header, so other
        // screens can refresh the drawer after a login change without holding a reference to this
        // fragment.
        updateMenu = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateView();
            }
        };
        // LocalBroadcastManager delivers only within this app process. The matching unregister is
        // in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateMenu, new IntentFilter("updateMenu"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so a login state changed elsewhere shows when the host comes
        // back. The drawer is also forced closed.
        updateView();

        if (ActivityDashboard.drawer != null) {
            ActivityDashboard.closeDrawer();
        }
    }

    @Override
    public void onDestroyView() {
        // Without this, a later "updateMenu" broadcast would still call updateView on this
        // fragment after its views are gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateMenu);
        super.onDestroyView();
    }


    public void setLocale(Context context) {
        session = new Session(context);
        // An empty stored value is treated as unset: Lang defaults to en-gb and LangName to
        // English, and both are written back so later reads see them.
        String currentLang = session.getStringValue("Lang");
        String currentName = session.getStringValue("LangName");

        if (currentLang.equals("")) {
            session.setStringValue("Lang", "en-gb");
        }

        if (currentName.equals("")) {
            session.setStringValue("LangName", "English");
        }

        Log.e("Current::", session.getStringValue("LangName"));

        // Read again after the defaults are written, so on a first run the stored "en-gb" string
        // is passed to Locale as its language.
        final Locale locale = new Locale(session.getStringValue("Lang"));
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        // Configuration.setLocale exists from API 24 (N); older versions set the locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Pinned to 1, which overrides the system font size for these resources.
        config.fontScale = 1;
        config.setLayoutDirection(locale);
        requireContext().createConfigurationContext(config);
        Resources resources = getResources();
        // Applies the locale to this fragment's Resources, so later getString calls, such as those
        // in updateView, return text for that locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    /**
     * Shows a custom yes/no dialog with no title bar and a transparent window background, so only
     * the layout's own shape is visible. Both buttons dismiss alertDialog when it is set and
     * showing, and then close the drawer. Cancel also dismisses this dialog.
     */
    private void LogoutDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewLogout = dialog.findViewById(R.id.textViewLogout);
        TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);

        textViewLogout.setOnClickListener(view -> {
            // alertDialog may be null here, hence the null check before isShowing.
            if (alertDialog != null) {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            }


            if (ActivityDashboard.drawer != null) {
                ActivityDashboard.closeDrawer();
            }
        });

        textViewCancel.setOnClickListener(view -> {

            if (alertDialog != null) {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            }

            dialog.dismiss();
            if (ActivityDashboard.drawer != null) {
                ActivityDashboard.closeDrawer();
            }

        });


        dialog.show();
    }

    /**
     * The suppression covers lint's warning about the full notifyDataSetChanged refresh, which is
     * used because every item is replaced.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateView() {
        // The lists are cleared first. They are refilled only while the fragment is added, because
        // getString needs an attached fragment. When it is not added, the lists stay empty and the
        // adapters are not notified.
        arrayListFirst.clear();
        arrayListSecond.clear();
        if (isAdded()) {
            // This order is AdapterFirstMenu's position contract: home at 0 through favourites at
            // 5.
            arrayListFirst.add(new Menu(getString(R.string.home), context.getDrawable(R.mipmap.icon_home_store)));
            arrayListFirst.add(new Menu(getString(R.string.browseProductCategories), context.getDrawable(R.mipmap.icon_categories)));
            arrayListFirst.add(new Menu(getString(R.string.Promotions), context.getDrawable(R.mipmap.icon_promotions)));
            arrayListFirst.add(new Menu(getString(R.string.myAccount), context.getDrawable(R.mipmap.icon_account_menu)));
            arrayListFirst.add(new Menu(getString(R.string.my_order), context.getDrawable(R.mipmap.icon_orders)));
            arrayListFirst.add(new Menu(getString(R.string.myFavItems), context.getDrawable(R.mipmap.icon_menu_fav)));


            // Order must match the positions handled in AdapterSecondMenu
            arrayListSecond.add(new Menu(getString(R.string.referAFriend), context.getDrawable(R.mipmap.icon_menu_refer_friend)));
            arrayListSecond.add(new Menu(getString(R.string.settings), context.getDrawable(R.mipmap.icon_settings)));
            arrayListSecond.add(new Menu(getString(R.string.help), context.getDrawable(R.mipmap.icon_acc_help)));
            arrayListSecond.add(new Menu(getString(R.string.liveChat), context.getDrawable(R.mipmap.icon_acc_chat)));
            arrayListSecond.add(new Menu(getString(R.string.contactUs), context.getDrawable(R.mipmap.icon_acc_contact)));

            // Logged in: the header shows first and last name joined by a space, with the username
            // line visible. Logged out: the username line is hidden and both text views show the
            // login/register label.
            if (session.isLogin()) {
                textViewLoginRegister.setText(session.getStringValue("firstName") + " " + session.getStringValue("lastName"));
                textViewEmail.setText(session.getStringValue("username"));
                textViewEmail.setVisibility(View.VISIBLE);
                textViewLogout.setText(getString(R.string.logout));
                if (session.getStringValue("username").equals("")){
                    textViewEmail.setText(session.getStringValue("username"));
                }

            } else {
                textViewEmail.setVisibility(View.GONE);
                textViewLogout.setText(getString(R.string.loginOrRegister));
                textViewLoginRegister.setText(context.getResources().getString(R.string.loginOrRegister));
            }

            // Both adapters are notified only after both lists and the header are rebuilt.
            adapterFirstMenu.notifyDataSetChanged();
            adapterSecondMenu.notifyDataSetChanged();
        }
    }
}
