/*
 * Shows a payment gateway page, handed over as HTML in the "gate_way" extra, and reports whether
 * checkout ended in success or failure. The WebView client inspects each navigation. A URL
 * containing "checkout/success" finishes with isSuccess true. One containing "checkout/failure" or
 * "payment-failed" finishes with isSuccess false. Both outcomes use result code 200. The progress
 * dialog shown before loading is hidden when a page finishes.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

public class ActivityCardOtp extends BaseNetworkActivity {
    WebView webview;
    Session session;
    Context context;
    DelayedProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_otp);
        context = this;
        session = new Session(this);
        setMenu();
        webview = findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        // DOM storage and cookies, including third-party ones, are enabled, and mixed content is
        // blocked, all before any content is loaded.
        webview.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webview, true);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webview.getUrl()+"--"+url);
                // A plain substring test on the full URL, so the markers match anywhere in the
                // path or query.
                if (url.contains("checkout/success")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isSuccess", true);
                    setResult(200, mIntent);
                    finish();
                } else if (url.contains("checkout/failure")||url.contains("payment-failed")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isSuccess", false);
                    setResult(200, mIntent);
                    finish();
                }
                // Returning false lets the WebView load the URL itself, including the one that
                // just triggered finish.
                return false;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                Log.i("TAG", "onReceivedSslError: "+sslError);
                // Never load a page whose certificate could not be verified
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                ServerUtility.hideProgressbar(progressBar);
            }
        });
        // Created before loading starts so onPageFinished always has a dialog to hide.
        progressBar = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressBar, getSupportFragmentManager());
        Log.e("html", "onCreate: "+getIntent().getStringExtra("data"));
        webview.getSettings().setJavaScriptEnabled(true);
        // With a null base URL the HTML is loaded as about:blank content. Navigation starts from
        // whatever the markup itself requests.
        webview.loadDataWithBaseURL(null, getIntent().getStringExtra("gate_way"), "text/html", "UTF-8", null);
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(context.getString(R.string.onlinePayment));
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        // Going back through onBackPressed sets no result, so the caller receives the default
        // cancelled result.
        imageViewBack.setOnClickListener((view) -> {
            onBackPressed();
        });
    }
}
