/*
 * Runs an online payment page in a WebView and reports the outcome to the calling screen. onCreate
 * reads the page URL from the "data" intent extra, shows it in a text view and loads it with an
 * Authorization header taken from the Session token. The WebViewClient checks each navigation for
 * success or failure paths and finishes with result code 500 and an "isSuccess" extra. Leaving
 * through the back button or the toolbar arrow reports failure the same way. A progress dialog
 * covers the time until a page finishes loading.
 */
package com.pelmeLin.Ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.util.Locale;

public class ConfirmOrderWeb extends AppCompatActivity {
    WebView webView;
    Context context;
    Session session;
    /**
     * Shown right before the load starts and hidden from onPageFinished.
     */
    private DelayedProgressDialog progressBar;
    RelativeLayout relativeLayoutMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_web);
        context = ConfirmOrderWeb.this;
        session = new Session(ConfirmOrderWeb.this);
        // context must already be assigned at this point, since setMenu reads the title string
        // through it.
        setMenu();
        webView = findViewById(R.id.webview);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        // setLocale also replaces session with a new Session instance for the same context.
        setLocale(context);
        // Same API 35 bottom padding as the other screens; returning CONSUMED keeps the child
        // views from padding again.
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


        settings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Unlike ActivityWebView, this screen blocks HTTP subresources on HTTPS pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: "+webView.getUrl()+"--"+url);
                // Close the page and report the payment outcome once the checkout redirects
                if (url.contains("checkout/success")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",true);
                    // Every outcome uses result code 500, so the caller must read "isSuccess" to
                    // tell success from failure. Example: a redirect to .../checkout/success?id=7
                    // yields true, and one to .../payment-failed yields false.
                    setResult(500,intent);
                    finish();
                } else if ((url.contains("checkout/failure")) || url.contains("payment-failed")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",false);
                    setResult(500,intent);
                    finish();
                }
                // Still returns false, so the WebView goes on loading the redirect while the
                // activity finishes.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: "+error);
                    // The base implementation cancels the request, so a page with a certificate
                    // error is not loaded.
                    super.onReceivedSslError(view, handler, error);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                ServerUtility.hideProgressbar(progressBar);
            }
        });
        progressBar = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressBar, getSupportFragmentManager());
        Log.e("html", "onCreate: " + getIntent().getStringExtra("data"));

        TextView textViewData = findViewById(R.id.textViewData);
        textViewData.setText(getIntent().getStringExtra("data"));

        webView.getSettings().setJavaScriptEnabled(true);
        ArrayMap<String, String> extraHeaders = new ArrayMap<>();
        // The header map is sent only with this first request; later navigations inside the page
        // go out without it.
        extraHeaders.put("Authorization", session.getToken());
        webView.loadUrl(getIntent().getStringExtra("data"), extraHeaders);


    }

    /**
     * The arrow goes through onBackPressed, so it reports the same failure result as the system
     * back button.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(context.getResources().getString(R.string.onlinePayment));
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        // isSuccess false with code 500 is set before finishing, so leaving the page is reported
        // as a failed payment.
        Intent intent = new Intent();
        intent.putExtra("isSuccess",false);
        setResult(500,intent);
        finish();
        super.onBackPressed();
    }
    /**
     * Unlike the version in ActivityWebView, no isManual flag controls this method. Any non-empty
     * Lang is applied. Otherwise an English or Arabic system language is only stored in Lang.
     */
    public void setLocale(Context mcontext) {
        session = new Session(mcontext);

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
            // Font scale is pinned to 1.0 and the layout direction follows the locale, so "ar"
            // gives a right-to-left layout.
            config.fontScale = 1.0f;
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                current = Resources.getSystem().getConfiguration().locale;
            }

            if (current != null) {
                // Example: a device set to "en" is stored as Lang "en"; a device set to French
                // leaves Lang empty.
                if (current.getLanguage().contains("en") || current.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(current.getLanguage())) {
                        session.setStringValue("Lang", current.getLanguage());
                    }
                }
            }
        }
    }
}
