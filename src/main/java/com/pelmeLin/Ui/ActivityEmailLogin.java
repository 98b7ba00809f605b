/*
 * Hosts the sign-in screen as two swipeable tabs, email and mobile, built by a fragment pager
 * adapter whose tab titles come from string resources. The isFromCart intent extra is read in
 * onCreate before init, because setupViewPager passes it to the email fragment through its
 * arguments. The register link opens registration, and onResume closes this screen once Session
 * reports a logged-in user, first broadcasting updateMenu locally.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pelmeLin.Fragments.FragmentSignInWithEmail;
import com.pelmeLin.Fragments.FragmentSignInWithMobile;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityEmailLogin extends BaseNetworkActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    Session session;
    RelativeLayout relativeLayoutMain;
    Context context;
    TextView textViewRegister;
    /**
     * Read from the launching intent; false when the extra is absent.
     */
    boolean isFromCart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        context = this;
        session = new Session(context);

        if (getIntent() != null) {
            isFromCart = getIntent().getBooleanExtra("isFromCart", false);
        }

        init();
        setMenu();
    }

    public void init() {

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        textViewRegister = findViewById(R.id.textViewRegister);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        textViewRegister.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityRegister.class));
        });

        // The adapter is attached before setupWithViewPager so the tabs are created from its page
        // titles.
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);

        // Insets are handled only on API level 35 and above, padding the bottom by the system bar
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Pad the bottom of the view by the system bar inset.
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> {
            // Sets the isFromEditProfile flag in Session on leaving, as the profile screen does.
            session.setPrefValue("isFromEditProfile", true);
            finish();
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only by addFrag, so index i in each
     * refers to the same tab; the order of addFrag calls is the tab order.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Only the email fragment receives the isFromCart argument; the mobile one gets just the
        // activity reference.
        FragmentSignInWithEmail fragmentSignInWithEmail = new FragmentSignInWithEmail(this);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromCart", isFromCart);
        fragmentSignInWithEmail.setArguments(bundle);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(fragmentSignInWithEmail, getString(R.string.LoginByEmail));
        adapter.addFrag(new FragmentSignInWithMobile(this), getString(R.string.LoginByMobile));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a logged-in session closes this screen, for example after
        // returning from registration; the updateMenu broadcast goes out first so local receivers
        // can refresh.
        if (session.isLogin()) {
            Intent intent = new Intent("updateMenu");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }
    }
}
