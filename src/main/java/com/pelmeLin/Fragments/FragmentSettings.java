/*
 * Drives the settings screen: it applies the stored or system language before inflating the
 * layout, wires rows to other screens, shows the app and Android versions, and keeps three
 * notification switches in step with both the session preferences and the server. onCreateView
 * calls setLocale, then init, then setMenu, and init must run before setMenu because setMenu reads
 * imageViewEndOption. Toggling any switch calls setNotification, which sends all three states at
 * once and then either saves them or turns every switch off. Tapping the language row swaps the
 * main panel for a language panel and fetches its entries through getLangList into the list the
 * adapter holds.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterLanguageChange;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Language.Datum;
import com.pelmeLin.Models.Language.ResponseLangList;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityFaq;
import com.pelmeLin.Ui.ActivityInsideSettingPages;
import com.pelmeLin.Ui.ActivityReferFriend;
import com.pelmeLin.Ui.ActivityWebView;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

import ru.nikartm.support.ImageBadgeView;

/**
 * Registers itself as the one change listener of all three switches, so a toggle of any of them
 * leads to the same request carrying every switch's state.
 */
public class FragmentSettings extends Fragment implements CompoundButton.OnCheckedChangeListener {

    View rootView;
    Context context;
    SwitchCompat switchNotification;
    RelativeLayout relativeLayoutTermsAndCondition, relativeLayoutPrivacyPolicy, relativeLayoutHelp;
    RecyclerView recyclerViewLanguage;
    ImageBadgeView imageViewEndOption;
    TextView textViewAndroidVersion, textViewAppVersion, textViewLanguage;
    RelativeLayout relativeLayoutLiveChat, relativeLayoutDesignAndBuild, relativeLayoutReferFriend, relativeLayoutLanguage;
    RelativeLayout relativeLayoutLanguageChange, relativeLayoutMainSettings;
    /**
     * Filled asynchronously by the messaging token callback in init and stays empty until that
     * task succeeds; setNotification sends the session's fcmToken value, not this field.
     */
    public String newToken = "";
    ArrayList<Datum> arrayListLanguage;
    AdapterLanguageChange adapterLanguageChange;
    /**
     * Shared by getLangList and setNotification; each call replaces it with a new dialog, and the
     * callbacks hide whichever dialog the field holds when they run.
     */
    DelayedProgressDialog progressDialog;
    Session session;
    public String selectedLanguageCode = "";
    RelativeLayout relativeLayoutMain;
    SwitchCompat switchNotificationEmail;
    SwitchCompat switchNotificationSms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the layout's strings and direction come from the locale applied
        // here; setLocale also assigns session, which is replaced below by one built on the
        // activity.
        setLocale(requireContext());
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // The activity is kept as the context because click handlers use it to start activities
        // and show alerts.
        context = requireActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        switchNotification = rootView.findViewById(R.id.switchNotification);
        switchNotificationEmail = rootView.findViewById(R.id.switchNotificationEmail);
        switchNotificationSms = rootView.findViewById(R.id.switchNotificationSms);
        relativeLayoutTermsAndCondition = rootView.findViewById(R.id.relativeLayoutTermsAndCondition);
        relativeLayoutPrivacyPolicy = rootView.findViewById(R.id.relativeLayoutPrivacyPolicy);
        relativeLayoutHelp = rootView.findViewById(R.id.relativeLayoutHelp);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        textViewAndroidVersion = rootView.findViewById(R.id.textViewAndroidVersion);
        textViewAppVersion = rootView.findViewById(R.id.textViewAppVersion);
        relativeLayoutLiveChat = rootView.findViewById(R.id.relativeLayoutLiveChat);
        relativeLayoutDesignAndBuild = rootView.findViewById(R.id.relativeLayoutDesignAndBuild);
        relativeLayoutReferFriend = rootView.findViewById(R.id.relativeLayoutReferFriend);
        relativeLayoutLanguage = rootView.findViewById(R.id.relativeLayoutLanguage);
        textViewLanguage = rootView.findViewById(R.id.textViewLanguage);
        relativeLayoutLanguageChange = rootView.findViewById(R.id.relativeLayoutLanguageChange);
        recyclerViewLanguage = rootView.findViewById(R.id.recyclerViewLanguage);
        relativeLayoutMainSettings = rootView.findViewById(R.id.relativeLayoutMainSettings);

        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        // Only on API 35 and above, the main layout is padded at the bottom by the system-bar
        // inset so content ends above the navigation bar; returning CONSUMED stops the insets from
        // being passed on to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(0, 0, 0, systemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        imageViewEndOption.setOnClickListener(v -> startActivity(new Intent(context, ActivityCartView.class)));
        relativeLayoutDesignAndBuild.setOnClickListener(v -> ServerUtility.openUrl(context, "https://www.design-studio.example"));

        relativeLayoutLiveChat.setOnClickListener(v -> {
            session.setPrefValue("isFromEditProfile", false);
            startActivity(new Intent(context, ActivityWebView.class));
        });


        // Referral needs a signed-in session; guests get an alert instead of the screen.
        relativeLayoutReferFriend.setOnClickListener(v -> {
            if (session.isLogin()) {
                startActivity(new Intent(context, ActivityReferFriend.class));
            } else {
                ServerUtility.showValidationAlert(requireActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToReferFriend));
            }
        });

        // The terms and privacy rows open the same page screen and differ only in the pageId
        // extra, "5" here and "3" below.
        relativeLayoutTermsAndCondition.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityInsideSettingPages.class);
            intent.putExtra("pageId", "5");
            startActivity(intent);
        });

        relativeLayoutPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityInsideSettingPages.class);
            intent.putExtra("pageId", "3");
            startActivity(intent);
        });

        relativeLayoutHelp.setOnClickListener(v -> startActivity(new Intent(context, ActivityFaq.class)));

        // versionName is read from the installed package; if the lookup fails the text view keeps
        // whatever the layout gave it.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            textViewAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds text such as " 14 Build= 34": a leading space and the release string, then, for
        // each public field of VERSION_CODES whose int value equals SDK_INT, the marker and that
        // value, repeated if several fields share it.
        StringBuilder  builder = new StringBuilder(" ");
        builder.append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue=-1;

            try {
                // The fields are static, so the object passed to getInt is ignored; a field that
                // cannot be read keeps -1, which never equals a real SDK level.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();

            }

            if (fieldValue == Build.VERSION.SDK_INT) {

                builder.append(" Build= ");
                builder.append(fieldValue);
            }

        }
        textViewAndroidVersion.setText(builder.toString());




        // The token arrives after onCreateView has returned; a failed task returns early and
        // leaves newToken empty.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new FCM registration token
                newToken = task.getResult();
                Log.e("newToken", "init: token received");
            }
        });

        // A missing key defaults to true, so on first launch all three switches show as on, while
        // a stored false is kept as it is.
        if (!session.checkSessionKeyExist("is_phone_notification"))
            session.setPrefValue("is_phone_notification", true);
        if (!session.checkSessionKeyExist("is_email_notification"))
            session.setPrefValue("is_email_notification", true);
        if (!session.checkSessionKeyExist("is_sms_whatsapp_notification"))
            session.setPrefValue("is_sms_whatsapp_notification", true);
        // States are restored before the listeners are attached, so setting them here does not
        // call onCheckedChanged or send a request.
        switchNotification.setChecked(session.getPrefBooleanValue("is_phone_notification"));
        switchNotificationEmail.setChecked(session.getPrefBooleanValue("is_email_notification"));
        switchNotificationSms.setChecked(session.getPrefBooleanValue("is_sms_whatsapp_notification"));

        switchNotification.setOnCheckedChangeListener(this);
        switchNotificationEmail.setOnCheckedChangeListener(this);
        switchNotificationSms.setOnCheckedChangeListener(this);


        // The label names the language to switch to: a stored Lang containing "en", such as
        // "en-gb", shows the Arabic label, and anything else, including an empty value, shows
        // ENGLISH.
        if (session.getStringValue("Lang").contains("en")) {
            textViewLanguage.setText("العربية");
        } else {
            textViewLanguage.setText("ENGLISH");
        }

        // Each tap hides the main settings, shows the language panel and fetches the list again,
        // so repeated taps repeat the request.
        relativeLayoutLanguage.setOnClickListener(v -> {
            relativeLayoutLanguageChange.setVisibility(View.VISIBLE);
            relativeLayoutMainSettings.setVisibility(View.GONE);
            recyclerViewLanguage.setVisibility(View.VISIBLE);
            getLangList();
        });

        // The adapter holds this exact list object, which getLangList clears and refills in place;
        // reassigning arrayListLanguage would leave the adapter showing the old list.
        recyclerViewLanguage.setLayoutManager(new LinearLayoutManager(context));
        arrayListLanguage = new ArrayList<>();
        adapterLanguageChange = new AdapterLanguageChange(this, arrayListLanguage);
        recyclerViewLanguage.setAdapter(adapterLanguageChange);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A negative stored cart count is shown as 0.
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));

    }

    /**
     * Shows a progress dialog, builds an authorized client from the session token and requests the
     * list for the stored Lang; both callbacks hide the dialog before anything else.
     */
    public void getLangList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        final String currentToken = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, currentToken, myServiceHolder)
                .create(ApiInterface.class));
        Call<ResponseLangList> call1 = myServiceHolder.get().getLangCurrencyList(session.getPrefValue("Lang"));
        call1.enqueue(new Callback<ResponseLangList>() {

            @Override
            public void onResponse(Call<ResponseLangList> call, retrofit2.Response<ResponseLangList> response) {
                ServerUtility.hideProgressbar(progressDialog);
                // The list is cleared before the body is checked, so a null body or a failed
                // response leaves the panel empty instead of showing the previous entries.
                arrayListLanguage.clear();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null)
                            arrayListLanguage.addAll(response.body().getData());
                    } else if (response.body() != null && response.body().getError() != null) {
                        // Only the first entry of the error list is shown.
                        ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0).toString());
                    }
                }
                // Runs for every response, so the cleared list is always reported.
                adapterLanguageChange.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseLangList> call, Throwable t) {
                // On a network failure the list keeps its previous contents and the adapter is not
                // notified.
                Log.v("TAG", "onFailure" + t.getMessage());
                t.printStackTrace();
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
    }

    /**
     * Sets both headers: textViewTitle1 for the language panel and textViewTitle for the main
     * panel, which is why both titles are filled here.
     */
    public void setMenu() {
        ImageView imageViewClose = rootView.findViewById(R.id.imageViewClose1);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle1);
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle2 = rootView.findViewById(R.id.textViewTitle);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setText(context.getString(R.string.language));
        imageViewMenu.setVisibility(View.VISIBLE);
        textViewTitle2.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        textViewTitle2.setText(getString(R.string.settings));
        imageViewMenu.setOnClickListener(v -> ActivityDashboard.openDrawer());
        // Close only swaps the panels back and leaves the fetched list as it is.
        imageViewClose.setOnClickListener(v -> {
            relativeLayoutLanguageChange.setVisibility(View.GONE);
            relativeLayoutMainSettings.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sends each switch as "1" or "0" with the stored Lang, the session's fcmToken and the
     * platform "android"; the preferences change only after the server replies.
     */
    public void setNotification() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        final String currentToken = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, currentToken, myServiceHolder)
                .create(ApiInterface.class));
        Call<ResponseError> call1 = myServiceHolder.get().setNotification(session.getPrefValue("Lang"), session.getPrefValue("fcmToken"), "android", switchNotification.isChecked() ? "1" : "0", switchNotificationEmail.isChecked() ? "1" : "0", switchNotificationSms.isChecked() ? "1" : "0");
        call1.enqueue(new Callback<ResponseError>() {

            @Override
            public void onResponse(Call<ResponseError> call, retrofit2.Response<ResponseError> response) {
                ServerUtility.hideProgressbar(progressDialog);
                // A null body changes nothing, so the switches keep the user's change while the
                // preferences keep their old values.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success the preferences are set to exactly the states that were sent.
                        session.setPrefValue("is_phone_notification", switchNotification.isChecked());
                        session.setPrefValue("is_email_notification", switchNotificationEmail.isChecked());
                        session.setPrefValue("is_sms_whatsapp_notification", switchNotificationSms.isChecked());
                    } else {
                        // Any success value other than 1 turns all three preferences and switches
                        // off. Each listener is detached around setChecked because a checked
                        // change with the listener attached would call setNotification again and
                        // start another request.
                        session.setPrefValue("is_phone_notification", false);
                        session.setPrefValue("is_email_notification", false);
                        session.setPrefValue("is_sms_whatsapp_notification", false);
                        switchNotification.setOnCheckedChangeListener(null);
                        switchNotification.setChecked(false);
                        switchNotification.setOnCheckedChangeListener(FragmentSettings.this);
                        switchNotificationEmail.setOnCheckedChangeListener(null);
                        switchNotificationEmail.setChecked(false);
                        switchNotificationEmail.setOnCheckedChangeListener(FragmentSettings.this);
                        switchNotificationSms.setOnCheckedChangeListener(null);
                        switchNotificationSms.setChecked(false);
                        switchNotificationSms.setOnCheckedChangeListener(FragmentSettings.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseError> call, Throwable t) {
                // On failure only the dialog is hidden, so the switches and preferences can differ
                // until a later successful request or until init restores the switches from the
                // preferences.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Called for whichever switch was toggled; the request always carries all three states.
        setNotification();
    }

    /**
     * With isManual true and a non-empty Lang, the stored language becomes the default Locale and
     * the fragment's resource configuration, e.g. "ar" gives right-to-left layout. Otherwise the
     * system language is stored as Lang only if it contains "en" or equals "ar", so "fr" leaves
     * Lang unchanged; that stored value is not applied in this call.
     */
    public void setLocale(Context mContext) {
        session = new Session(mContext);
        if (session.getPrefBooleanValue("isManual")) {
            if (!session.getStringValue("Lang").isEmpty()) {
                String lang = session.getStringValue("Lang");
                String languageName = session.getStringValue("LangName");
                if (lang.isEmpty()) {
                    session.setStringValue("Lang", "en-gb");
                }
                // LangName feeds only the log below; an empty one is stored as English first.
                if (languageName.isEmpty()) {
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

                // Fixing fontScale at 1.0 keeps text in these resources at its base size whatever
                // the system font-size setting.
                resourcesConfiguration.fontScale = 1.0f;
                resourcesConfiguration.setLayoutDirection(locale);
                requireContext().createConfigurationContext(resourcesConfiguration);
                getResources().updateConfiguration(resourcesConfiguration, getResources().getDisplayMetrics());
            }
        } else {
            session.setPrefValue("isManual", false);
            Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the first entry of the system locale list is used.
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
