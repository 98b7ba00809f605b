/*
 * Entry screen with login and register buttons that launch ActivityEmailLogin and
 * ActivityRegister. On each resume it checks the session. Once the user is logged in, for example
 * after returning from those activities, it broadcasts "updateMenu" and swaps R.id.container to
 * FragmentMyAccount. The "isForMyAccount" argument, true by default, picks between a plain replace
 * and a back-stack replace guarded by myAccountOpened.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityEmailLogin;
import com.pelmeLin.Ui.ActivityRegister;
import com.pelmeLin.Utility.Session;

public class FragmentLoginOption extends Fragment {

    View rootView;

    Context context;
    RelativeLayout relativeLayoutLogin,relativeLayoutRegister, relativeLayoutMain;
    Session session;
    /**
     * Set to true in the constructor and overwritten from the "isForMyAccount" argument when a
     * bundle is present. It is read only in onResume.
     */
    private Boolean isForMyAccount;
    /**
     * Starts false and becomes true just before the back-stack transaction. Later resumes of this
     * instance therefore never push FragmentMyAccount a second time.
     */
    private boolean myAccountOpened;

    public FragmentLoginOption() {
        this.isForMyAccount = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_option, container, false);
        context = getActivity();
        session = new Session(context);

        init();

        setMenu();
        // Reading the argument after init and setMenu is fine, because nothing uses isForMyAccount
        // until onResume.
        Bundle bundle = getArguments();
        if(bundle != null){
            isForMyAccount = bundle.getBoolean("isForMyAccount", true);
        }
        return rootView;
    }

    public void init() {


        relativeLayoutLogin = rootView.findViewById(R.id.relativeLayoutLogin);
        relativeLayoutRegister = rootView.findViewById(R.id.relativeLayoutRegister);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull android.view.View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }


        // Login and registration are separate activities. On return, onResume runs again and picks
        // up any new login.
        relativeLayoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(context, ActivityEmailLogin.class);
                startActivity(intent);
            }
        });

        relativeLayoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(context, ActivityRegister.class);
                startActivity(intent);
            }
        });

    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);

        textViewTitle.setVisibility(View.VISIBLE);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> {
           ActivityDashboard.openDrawer();
        });
        // The title is set from resources through the host context; it is made visible just above.
        textViewTitle.setText(context.getResources().getText(R.string.login));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(session.isLogin())
        {
            Intent intent=new Intent("updateMenu");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // The default path swaps in FragmentMyAccount without a back-stack entry, so Back does
            // not return here. This path is not guarded by myAccountOpened.
            if (isForMyAccount) {
                navigateToMyAccount();
            } else if (!myAccountOpened) {
                myAccountOpened = true;
                Fragment fragment=new Fragment();
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                fragment = new FragmentMyAccount();
                // The replace is added to the back stack under the class name, so Back returns to
                // this screen. On that resume, myAccountOpened is already true, so the screen
                // stays put instead of reopening the account.
                ft.replace(R.id.container, fragment).addToBackStack(fragment.getClass().getName());
                ft.commit();
            }
        }
    }

    /**
     * Replaces this fragment in R.id.container with a new FragmentMyAccount, without adding the
     * transaction to the back stack.
     */
    private void navigateToMyAccount() {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        Fragment fragment = new FragmentMyAccount();
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
