/*
 * Launch screen that plays a bundled splash video and then decides where to send the user. Two
 * seconds after onCreate it inspects the launch intent: a data URI opens product detail,
 * notification extras with a known link_type open a product, category or order screen, and
 * anything else falls through to getToken. getToken either reuses a stored token or fetches one
 * over Retrofit before opening age verification. A Firebase Dynamic Links lookup on the same
 * intent can also open product detail. The Session field is shared by all three methods.
 */
package com.pelmeLin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Token.ResponseToken;
import com.pelmeLin.Ui.ActivityAgeVerification;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Ui.BaseNetworkActivity;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Locale;
import java.util.Set;

import okhttp3.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseNetworkActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    FirebaseAuth mAuth;
    VideoView vidHolder;
    Context context;
    /**
     * The link, name and link_type fields are filled from the notification extras with those exact
     * keys inside the delayed runnable, then read by the switch that picks the target screen.
     */
    String link;
    String name;
    String link_type;
    /**
     * Assigned first inside setLocale and then again in onCreate, both times on this activity as
     * the context.
     */
    Session session;
    AdjustEvent adjustEvent;
    private String notificationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout inflates with the locale, font scale and layout
        // direction already applied to this activity's resources.
        setLocale(this);
        setContentView(R.layout.activity_splash);
        context = this;
        session = new Session(context);
        // Both pop-up flags are reset to true each time this screen is created, whatever earlier
        // screens stored.
        session.setPrefValue("isPopUpShow", true);
        session.setPrefValue("isOrderRatePopUpShow", true);

        vidHolder = findViewById(R.id.videoHolder);

        // [START initialize_auth]
        mAuth = FirebaseAuth.getInstance();
        // [END initialize_auth]

        mAuth.signInAnonymously()
                .addOnCompleteListener(this, task -> {
                    // Sign-in runs asynchronously and only logs its outcome; the routing below
                    // neither waits for it nor depends on its result.
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.e(TAG, "signInAnonymously:success");


                    } else {
                        // If sign in fails, log the error.
                        Log.e(TAG, "signInAnonymously:failure", task.getException());

                    }
                });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // An android.resource URI made of the package name and the raw resource id, so VideoView
        // plays the video packaged with the app.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_screen_new);

        // Puts the video surface above the window so the activity's own content does not cover it.
        vidHolder.setZOrderOnTop(true);
        vidHolder.setVideoURI(video);
        vidHolder.requestFocus();
        vidHolder.start();

        // From API 26 VideoView takes the audio focus type it should request, and AUDIOFOCUS_NONE
        // makes playback request none, so other apps' audio keeps playing. Older versions lack
        // that setter, so transient may-duck focus is requested directly with no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vidHolder.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        } else {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }

        if (!vidHolder.isPlaying()) {
            if (vidHolder != null) {
                vidHolder.start();
            }

        }

        try {


            // The 2000 ms delay lets the video play before routing; the intent is read when the
            // timer fires, not now.
            new Handler().postDelayed(() -> {
                Intent intent = getIntent();
                try {


                    // Order of checks: data URI first, then notification extras; getToken runs
                    // when there is no intent, no extras, or no recognised link_type.
                    if (intent != null) {
                        if (intent.getExtras() != null) {

                            // The data URI is checked only when extras also exist, so an intent
                            // carrying a URI but no extras goes to getToken instead.
                            if (getIntent().getData() != null) {
                                Uri data = getIntent().getData();
                                if (data != null) {

                                    // The action parameter wins; without it the id parameter is
                                    // used, so ?id=42 opens product 42. Either way the product
                                    // screen opens 3000 ms later, which is 5000 ms after onCreate.
                                    if (data.getQueryParameter("action") != null) {

                                        new Handler().postDelayed(() -> {
                                            String action = getIntent().getData().getQueryParameter("action");
                                            Intent intent2 = new Intent(getApplicationContext(), ActivityProductDetail.class);
                                            intent2.putExtra("product_id", action);
                                            intent2.putExtra("isFromNotification", true);
                                            startActivity(intent2);
                                            finish();
                                        }, 3000);

                                    } else {

                                        new Handler().postDelayed(() -> {
                                            String action = getIntent().getData().getQueryParameter("id");
                                            Intent intent2 = new Intent(getApplicationContext(), ActivityProductDetail.class);
                                            intent2.putExtra("product_id", action);
                                            intent2.putExtra("isFromNotification", true);
                                            startActivity(intent2);
                                            finish();
                                        }, 3000);
                                    }
                                }
                            } else {


                                // Built with the notification-click token, the stored login email
                                // as user_id, and is_success always set to YES.
                                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getNotificationClick());
                                adjustEvent.addCallbackParameter("user_id", session.getPrefValue("login_email"));
                                adjustEvent.addCallbackParameter("is_success", "YES");


                                // Each value is turned into text with toString, so a null value
                                // under one of these keys throws and lands in the catch below,
                                // skipping all routing.
                                Set<String> keys = intent.getExtras().keySet();
                                for (String key : keys) {
                                    Object value = intent.getExtras().get(key);
                                    if (key.equals("link"))
                                        link = value.toString();

                                    if (key.equals("name"))
                                        name = value.toString();

                                    if (key.equals("link_type"))
                                        link_type = value.toString();

                                }

                                // With no link_type extra, the launch continues through getToken.
                                if (link_type != null) {

                                    switch (link_type) {
                                        // Product and order links are passed on as plain strings;
                                        // category is the only case that needs a number.
                                        case "product":
                                            Intent intent1 = new Intent(context, ActivityProductDetail.class);
                                            intent1.putExtra("product_id", link);
                                            startActivity(intent1);
                                            finish();
                                            break;

                                        case "category":
                                            Intent intent2 = new Intent(context, ActivityProductList.class);
                                            intent2.putExtra("category_name", name);
                                            // The link must be a decimal number, e.g. "12" gives
                                            // category_id 12; anything else throws
                                            // NumberFormatException, caught below.
                                            intent2.putExtra("category_id", Integer.parseInt(link));
                                            startActivity(intent2);
                                            finish();
                                            break;

                                        // The extra key here is Order_id with a capital O, unlike
                                        // the lowercase keys used for products and categories.
                                        case "order":

                                            Intent intent3 = new Intent(context, ActivityOrderDetail.class);
                                            intent3.putExtra("Order_id", link);
                                            startActivity(intent3);
                                            finish();
                                            break;

                                        // Unknown link types continue the normal launch through
                                        // getToken.
                                        default:
                                            getToken();
                                            break;
                                    }
                                } else {
                                    getToken();
                                }
                            }
                        } else {
                            getToken();
                        }
                    } else {
                        getToken();
                    }
                } catch (Exception e) {
                    // Any exception here is only printed, so this block opens no screen; the
                    // dynamic-link lookup below still runs.
                    e.printStackTrace();
                }

                // Runs after every branch above, including those that already started another
                // activity; a non-null link opens product detail 3000 ms after the lookup
                // succeeds.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(intent)
                        .addOnSuccessListener(this,
                                pendingDynamicLinkData -> {
                                    // A null result means the intent carried no dynamic link, and
                                    // nothing happens here.
                                    if (pendingDynamicLinkData != null) {
                                        Uri deepLink = pendingDynamicLinkData.getLink();
                                        Log.e("DEEP LINK", "onCreate: " + deepLink);
                                        new Handler().postDelayed(() -> {

                                            try {

                                                // A missing link or a missing action parameter gives
                                                // a null product_id rather than an exception.
                                                String action = deepLink != null ? deepLink.getQueryParameter("action") : null;
                                                Intent intent2 = new Intent(getApplicationContext(), ActivityProductDetail.class);
                                                intent2.putExtra("product_id", action);
                                                intent2.putExtra("isFromNotification", true);

                                                startActivity(intent2);
                                                finish();

                                            } catch (Exception e) {
                                                // If opening the product screen fails, the normal
                                                // launch continues through getToken.
                                                e.printStackTrace();
                                                getToken();
                                            }

                                        }, 3000);
                                    }
                                });

            }, 2000);

        } catch (Exception e) {
            // The runnable runs later on the main thread, so this catch sees only failures while
            // scheduling it; the runnable has its own catch.
            e.printStackTrace();
            getToken();
        }
    }

    /**
     * Ends in ActivityAgeVerification, either after a delay with a stored token or after a token
     * request succeeds. When ServerUtility.isOnline returns false nothing is scheduled, and this
     * screen stays open.
     */
    public void getToken() {

        if (ServerUtility.isOnline(this)) {
            String token = session.getPrefValue("token");

            // A non-empty stored token skips the network; age verification opens after 3000 ms.
            if (!token.isEmpty()) {
                Log.e("TOKEN", "getToken: cached token found");
                new Handler().postDelayed(() -> {
                    startActivity(new Intent(context, ActivityAgeVerification.class));
                    finish();

                }, 3000);
            } else {
                // Credentials.basic builds an HTTP Basic Authorization header value from the user
                // and password for the token endpoint.
                String credentials = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD");

                Call<ResponseToken> call = ApiClient.getClient().getToken(credentials);
                Log.e("OLD TOKEN", token);
                // enqueue runs the request in the background, and Retrofit on Android delivers the
                // callbacks on the main thread, so starting activities from them is allowed.
                call.enqueue(new Callback<ResponseToken>() {
                    @Override
                    public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                        // A 500 is recorded with the request URL, but handling continues;
                        // navigation happens only when the body and its data are non-null, so
                        // other error responses leave the user on this screen.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }

                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // The new access token is stored through setUser before the next
                                // screen starts.
                                session.setUser(response.body().getData().getAccessToken());
                                startActivity(new Intent(context, ActivityAgeVerification.class));
                                finish();
                                Log.e("GET TOKEN", "token response received");
                                Log.e("NEW TOKEN", "access token stored");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseToken> call, Throwable t) {
                        // Network or parsing failures are recorded remotely with the request URL;
                        // neither a retry nor any navigation follows.
                        t.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                    }
                });
            }

        }
    }

    /**
     * When the user chose a language, applies it to this activity's resources; otherwise records
     * the system language in Lang if it is English or Arabic.
     */
    public void setLocale(Context context) {
        // Overwrites the session field; onCreate assigns it again right after this returns.
        session = new Session(context);

        // isManual true means a stored manual choice; if Lang is empty the whole block is skipped
        // and resources keep the system locale.
        if (session.getPrefBooleanValue("isManual")) {

            if (!session.getStringValue("Lang").equals("")) {

                String currentLang = session.getStringValue("Lang");


                String currentName = session.getStringValue("LangName");


                if (currentLang.equals("")) {
                    session.setStringValue("Lang", "en-gb");
                }

                // Supplies a display name when only the language code was saved.
                if (currentName.equals("")) {
                    session.setStringValue("LangName", "English");
                }


                String languageToLoad = session.getStringValue("Lang");
                Log.e("Current::", session.getStringValue("LangName"));
                Log.e("lang::", session.getStringValue("Lang"));

                // The locale comes from the stored code; for example "ar" also gives a
                // right-to-left layout direction below.
                Locale locale = new Locale(languageToLoad);
                // Also changes the JVM default locale, which affects formatting across the whole
                // process.
                Locale.setDefault(locale);
                // Copies the current configuration so that only locale, font scale and direction
                // change.
                Configuration config = new Configuration(getResources().getConfiguration());
                // Configuration.setLocale exists from API 24; older versions set the public locale
                // field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }

                // Forces a font scale of 1.0, so the system font-size setting does not apply to
                // this activity.
                config.fontScale = (float) 1.0;

                config.setLayoutDirection(locale);

                createConfigurationContext(config);

                // Applies the new configuration to the resources this activity inflates its layout
                // from.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } else {
            // Automatic mode: isManual is written as false, and only the stored Lang changes;
            // resources are not updated in this branch.
            Locale currentLocale = null;
            session.setPrefValue("isManual", false);

            // From API 24 the configuration holds a locale list, and its first entry is the
            // primary one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = Resources.getSystem().getConfiguration().locale;
            }
            if (currentLocale != null) {
                // Only language codes containing "en", or exactly "ar", are stored; a system
                // language of "fr" leaves Lang as it was.
                if (currentLocale.getLanguage().contains("en") || currentLocale.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(currentLocale.getLanguage())) {
                        session.setStringValue("Lang", currentLocale.getLanguage());
                    }
                }
            }
        }
    }
}
