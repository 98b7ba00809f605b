/*
 * Shows an order's tracking page in a WebView, with the order number in the title bar. The app
 * language saved in the session is applied before the layout is inflated. A progress dialog is
 * shown at once and hidden when the page finishes, on an SSL error, or straight away when the
 * given URL is not http or https, in which case nothing is loaded. setLocale either applies the
 * saved language or, if none is saved, stores the system language when it is English or Arabic.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.util.Locale;

public class ActivityTrackOrder extends BaseNetworkActivity
{
    WebView webViewTrack;
    /**
     * Empty defaults apply only when the intent has no extras at all. With extras but a missing
     * key, the fields become null.
     */
    String trackingUrl = "", orderId = "";
    Context context;
    DelayedProgressDialog progressDialog;
    Session session;
    RelativeLayout relativeLayoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with the chosen locale's strings and
        // direction.
        setLocale(this);
        setContentView(R.layout.activity_track_order);

        context = this;

        if (getIntent().getExtras() != null)
        {
            trackingUrl = getIntent().getStringExtra("trackingUrl");
            orderId = getIntent().getStringExtra("orderId");
        }

        init();
        setMenu();
    }

    public void init()
    {
        webViewTrack = findViewById(R.id.webViewTrack);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(0, 0, 0, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Tracking pages may need DOM storage, JavaScript, cookies including third-party ones, and
        // mixed content to render.
        webViewTrack.getSettings().setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webViewTrack, true);
        webViewTrack.getSettings().setJavaScriptEnabled(true);
        webViewTrack.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        progressDialog = new DelayedProgressDialog();
        // Shown before loading. All three exits below hide it, so the dialog does not stay up on
        // any of those paths.
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

        webViewTrack.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Log to check if the URL is loading
                Log.e("TAG", "shouldOverrideUrlLoading: " + webViewTrack.getUrl() + "--" + url);

                // Return false to allow the WebView to handle the URL
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Only hides the dialog. The handler is neither told to proceed nor to cancel
                // here.
                ServerUtility.hideProgressbar(progressDialog);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Page finished loading
                Log.i("TAG", "Finished loading URL: " + url);
                ServerUtility.hideProgressbar(progressDialog);
            }
        });

        // Only http and https URLs reach the WebView. Anything else leaves the screen blank with
        // the dialog closed.
        if (isWebUrl(trackingUrl))
        {
            webViewTrack.loadUrl(trackingUrl);
        }
        else
        {
            ServerUtility.hideProgressbar(progressDialog);
        }
    }

    private static boolean isWebUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    public void setMenu()
    {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        // Order number follows the string resource after a space.
        textViewTitle.setText(getResources().getString(R.string.orderNoHash) + " " + orderId);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view ->
        {
            finish();
        });
    }

    /**
     * Creates the session used by this screen and syncs the process locale and resources with the
     * stored language.
     */
    public void setLocale(Context context)
    {
        session = new Session(context);
        String lang = "";

        // A stored language is applied. With none stored, the else branch only records the system
        // language and applies nothing during this call.
        if (!session.getStringValue("Lang").equals(""))
        {
            lang = session.getStringValue("Lang");
            String langName = session.getStringValue("LangName");

            if (lang.equals(""))
            {
                session.setStringValue("Lang", "en-gb");
            }

            // Fills in a default display name when the code is stored without one.
            if (langName.equals(""))
            {
                session.setStringValue("LangName", "English");
            }

            Log.e("Current::", session.getStringValue("LangName"));
            Log.e("lang::", session.getStringValue("Lang"));

            // For example, a stored "ar" becomes the default locale and sets a right-to-left
            // layout direction through setLayoutDirection below.
            Locale locale = new Locale(session.getStringValue("Lang"));
            Locale.setDefault(locale);
            Configuration config = new Configuration(getResources().getConfiguration());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                config.setLocale(locale);
            }
            else
            {
                config.locale = locale;
            }
            // Forces normal text size, ignoring the user's system font scale on this screen.
            config.fontScale = 1.0f;
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        else
        {
            Locale current;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                current = Resources.getSystem().getConfiguration().getLocales().get(0);
            }
            else
            {
                current = Resources.getSystem().getConfiguration().locale;
            }

            if (current != null)
            {
                // "contains" accepts any language string with "en" in it, while Arabic must equal
                // "ar" exactly. Other system languages leave Lang empty.
                if (current.getLanguage().contains("en") || current.getLanguage().equals("ar"))
                {
                    if (!(session.getStringValue("Lang").equals(current.getLanguage())))
                    {
                        session.setStringValue("Lang", current.getLanguage());
                    }
                }
            }
        }
    }
}
