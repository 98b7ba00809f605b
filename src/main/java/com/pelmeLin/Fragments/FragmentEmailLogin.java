/*
 * Hosts a two-tab login screen with an email sign-in page and a mobile sign-in page, plus a
 * register link and a menu button that opens the dashboard drawer. onCreateView binds the views
 * and click handlers through init and setMenu. onResume sets a fresh pager adapter and links the
 * tab strip to it. If the session already reports a logged-in user, it then broadcasts
 * "updateMenu" locally and finishes the host activity. The Session is created once per view
 * creation and checked on every resume.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityRegister;
import com.pelmeLin.Utility.Session;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentEmailLogin extends Fragment {

    View rootView;

    Context context;
    Session session;
    RelativeLayout relativeLayoutMain;

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView textViewRegister;

    public FragmentEmailLogin() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_email_login, container, false);
        // The host activity serves as the context for the session, the register intent and the
        // local broadcast.
        context = getActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        tabLayout =  rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        textViewRegister = rootView.findViewById(R.id.textViewRegister);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        // The inset listener is installed only on API 35 and later. It replaces all padding with a
        // bottom padding equal to the system bar inset (for example a 48px bar gives 0,0,0,48), so
        // content clears the navigation bar. Returning CONSUMED stops the insets from reaching
        // child views.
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
        // Opens registration as a separate activity, so this fragment resumes when the user comes
        // back.
        textViewRegister.setOnClickListener(view -> startActivity(new Intent(context, ActivityRegister.class)));
    }

    /**
     * Each call builds new page fragments and a new adapter. Uses the child fragment manager
     * because the pages are nested inside this fragment. The order of addFrag calls fixes tab
     * positions: 0 is email, 1 is mobile.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentSignInWithEmail fragmentSignInWithEmail=new FragmentSignInWithEmail(requireActivity());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(fragmentSignInWithEmail, getString(R.string.LoginByEmail));
        FragmentSignInWithMobile fragmentSignInWithMobile=new FragmentSignInWithMobile(requireActivity());
        adapter.addFrag(fragmentSignInWithMobile, getString(R.string.LoginByMobile));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag appends to together, so index
     * i in both refers to the same page. getCount follows the fragment list, and positions outside
     * it throw IndexOutOfBoundsException.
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

    /**
     * Shows the menu icon, which is hidden unless made visible here, and routes taps to the
     * dashboard drawer.
     */
    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> ActivityDashboard.openDrawer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from registration, so the pager gets a
        // new adapter each time. The tabs are re-linked afterwards so their titles come from the
        // new adapter's getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The login check comes after the pager setup. Once a login has happened elsewhere,
        // receivers of "updateMenu" refresh the menu and the host activity closes.
        if (session.isLogin()) {
            Intent intent = new Intent("updateMenu");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            requireActivity().finish();
        }
    }
}
