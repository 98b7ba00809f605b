/*
 * Hosts an embedded chat page in a WebView inside the dashboard. onCreateView applies the stored
 * language, lets the window resize for the keyboard, and calls init, which configures cookies,
 * storage and JavaScript and starts the load while a progress dialog is shown; the dialog is
 * hidden once a page finishes loading. setMenu only wires the drawer button.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.util.Locale;

public class FragmentWebView extends Fragment {

    View rootView;
    Context context;

    RelativeLayout relativeLayoutMain;
    Session session;
    private DelayedProgressDialog progressBar;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLocale(requireContext());
        rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        // With resize mode the web view shrinks when the soft keyboard opens instead of being
        // covered by it.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = requireActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        webView = rootView.findViewById(R.id.webView);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);

        // DOM storage and cookies, including third-party cookies for this view, let the embedded
        // page keep its data between loads.
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Allow mixed content (HTTP + HTTPS)
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


        // The client is set before loadUrl so its callbacks, including onPageFinished, already
        // apply to the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webView.getUrl() + "--" + url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: "+error);
                // Never load pages whose certificate could not be verified
                handler.cancel();
            }

            // It can also run for later navigations, when the dialog has already been hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called when the page finishes loading
                Log.i("TAG", "Finished loading URL: " + url);
                ServerUtility.hideProgressbar(progressBar);
            }
        });
        // The dialog is shown before loadUrl so it is visible for the whole first load.
        progressBar = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressBar, getParentFragmentManager());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String url = "https://go.crisp.chat/chat/embed/?website_id=YOUR_CRISP_WEBSITE_ID";
        webView.loadUrl(url);
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> ActivityDashboard.openDrawer());
    }

    /**
     * Unlike the settings screen this ignores isManual: any non-empty Lang is applied at once, and
     * otherwise the system language is stored as Lang when it contains "en" or equals "ar", taking
     * effect only on a later call.
     */
    public void setLocale(Context mContext) {
        session = new Session(mContext);
        if (!session.getStringValue("Lang").equals("")) {
            String lang = session.getStringValue("Lang");
            String languageName = session.getStringValue("LangName");
            if (lang.equals("")) {
                session.setStringValue("Lang", "en-gb");
            }
            if (languageName.equals("")) {
                session.setStringValue("LangName", "English");
            }

            Log.e("Current::", session.getStringValue("LangName"));
            Log.e("lang::", session.getStringValue("Lang"));
            Locale locale = new Locale(session.getStringValue("Lang"));
            Locale.setDefault(locale);
            Configuration resourcesConfiguration = new Configuration(getResources().getConfiguration());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resourcesConfiguration.setLocale(locale);
            } else {
                resourcesConfiguration.locale = locale;
            }

            // Font scale is fixed at 1.0 and the layout direction follows the locale, so "ar"
            // gives right-to-left resources.
            resourcesConfiguration.fontScale = 1.0f;
            resourcesConfiguration.setLayoutDirection(locale);
            requireContext().createConfigurationContext(resourcesConfiguration);
            getResources().updateConfiguration(resourcesConfiguration, getResources().getDisplayMetrics());
        } else {
            Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                currentLocale = android.content.res.Resources.getSystem().getConfiguration().locale;
            }
            if (currentLocale != null) {
                if (currentLocale.getLanguage().contains("en") || currentLocale.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(currentLocale.getLanguage())) {
                        session.setStringValue("Lang", currentLocale.getLanguage());
                    }
                }
            }
        }

    }
}
