/*
 * Shows one embedded chat web page in a WebView, with a back arrow that closes the screen.
 * onCreate first applies the stored or system language through setLocale. It then inflates the
 * layout and calls init. init configures the WebView, shows a progress dialog and starts the load.
 * The WebViewClient hides the dialog when a page finishes. setLocale reads and writes the "Lang",
 * "LangName" and "isManual" keys through Session.
 */
package com.pelmeLin.Ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.util.Locale;

public class ActivityWebView extends AppCompatActivity {
    WebView webView;
    Context context;
    Session session;
    RelativeLayout relativeLayoutMain;
    /**
     * Created in init just before the page load starts and dismissed from onPageFinished, so it
     * covers the time until the first page has finished.
     */
    private DelayedProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the updated resource
        // configuration. It also assigns session, which is replaced by a new Session instance a
        // few lines below.
        setLocale(this);
        setContentView(R.layout.activity_web_view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = ActivityWebView.this;
        session = new Session(ActivityWebView.this);
        init();
        setMenu();
    }


    public void init() {
        webView = findViewById(R.id.webView);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        // From API 35 the window is drawn behind the system bars, so the root layout is padded by
        // the bottom system-bar inset; for example, a 48 px navigation bar gives 48 px of bottom
        // padding. Returning CONSUMED stops the insets from reaching child views, so they don't
        // pad themselves a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new androidx.core.view.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }


        // DOM storage and cookie acceptance, including third-party cookies for this WebView, let
        // the embedded page store its own state.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webView.getUrl() + "--" + url);
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app; the log only records the current and target URLs.
                return false;
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: " + error);
                // The base WebViewClient implementation cancels the request, so a page with a
                // certificate error is not loaded.
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                ServerUtility.hideProgressbar(progressBar);
            }
        });
        // The dialog is shown before loadUrl so it is already up when onPageFinished tries to hide
        // it.
        progressBar = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressBar, getSupportFragmentManager());
        // JavaScript is switched on before loadUrl so the first page already loads with scripts
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://go.crisp.chat/chat/embed/?website_id=YOUR_CRISP_WEBSITE_ID");
    }

    /**
     * Makes the shared back arrow visible; tapping it finishes only this activity and returns to
     * whatever is beneath it in the stack.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * With isManual set and a non-empty Lang, applies that language to the default Locale and the
     * app resources. Otherwise it writes isManual as false and may record the system language in
     * Lang without applying it.
     */
    public void setLocale(Context mcontext) {
        session = new Session(mcontext);
        if (session.getPrefBooleanValue("isManual")) {
            if (!session.getStringValue("Lang").equals("")) {
                String currentLanguage = session.getStringValue("Lang");
                String currentLang = session.getStringValue("LangName");
                if (currentLanguage.equals("")) {
                    session.setStringValue("Lang", "en-gb");
                }
                if (currentLang.equals("")) {
                    session.setStringValue("LangName", "English");
                }
                Log.e("Current::", session.getStringValue("LangName"));
                Log.e("lang::", session.getStringValue("Lang"));
                Locale locale = new Locale(session.getStringValue("Lang"));
                Locale.setDefault(locale);
                Configuration config = new Configuration(getResources().getConfiguration());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                // Font scale is pinned to 1.0, so the system font-size setting is ignored here.
                // The layout direction follows the locale, for example right-to-left for "ar".
                config.fontScale = 1.0f;
                config.setLayoutDirection(locale);
                createConfigurationContext(config);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } else {
            session.setPrefValue("isManual", false);
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                current = Resources.getSystem().getConfiguration().locale;
            }

            if (current != null) {
                // Example: a device set to Arabic gives language "ar", which is stored as Lang; a
                // device set to French matches neither test and Lang is left as it was.
                if (current.getLanguage().contains("en") || current.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(current.getLanguage())) {
                        session.setStringValue("Lang", current.getLanguage());
                    }
                }
            }
        }
    }
}
