/*
 * Displays one server-provided content page chosen by the "pageId" fragment argument. onCreateView
 * reads that id and then runs init, which binds the views, installs bottom inset padding and
 * starts infoPage. infoPage fetches the page in the stored "Lang" language through an authorized
 * client and fills the title and the HTML-rendered description. Page "15" additionally gets
 * clickable email and phone links. HTTP 500 responses and network failures are recorded to
 * Firebase with the request URL.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.SettingsPage.ResponseInfo;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInsideSettingsPage extends Fragment {

    View rootView;

    Context context;
    Session session;
    /**
     * Stays an empty string when no argument is given. It is sent to the API unchanged and
     * compared against "15" when rendering.
     */
    String pageId = "";
    DelayedProgressDialog progressDialog;

    TextView textViewTitle, textViewContent;
    ConstraintLayout constraintLayoutMain;


    public FragmentInsideSettingsPage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_inside_setting_pages, container, false);
        context = getActivity();
        session = new Session(context);

        // The argument is read before init, because init immediately starts the request that uses
        // pageId.
        if (getArguments() != null && getArguments().containsKey("pageId")) {
            pageId = getArguments().getString("pageId");
        }

        init();
        setMenu();
        return rootView;
    }

    public void init() {
        textViewContent = rootView.findViewById(R.id.textViewContent);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        constraintLayoutMain = rootView.findViewById(R.id.constraintLayoutMain);
        // Same bottom-padding inset handling as the other screens, limited to API 35 and later.
        // Here any exception during registration is printed and ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull android.view.View v, @NonNull WindowInsetsCompat insets) {
                        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(0, 0, 0, systemInsets.bottom);

                        return WindowInsetsCompat.CONSUMED;
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The request starts only after the title and content views are bound, since its callback
        // writes to them.
        infoPage();

    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);


        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });
    }


    public void infoPage() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();
        // requireActivity throws IllegalStateException if the fragment is not attached at this
        // point.
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(requireActivity(), session.getToken(), holder).create(ApiInterface.class);
        holder.set(apiInterface);

        holder.get().settingPageInfo(session.getPrefValue("Lang"), pageId).enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(@NonNull Call<ResponseInfo> call, @NonNull Response<ResponseInfo> response) {
                // A failure while hiding the dialog is printed and does not stop the content from
                // being applied.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A 500 is only logged. Its body is null under Retrofit, so the views keep their
                // layout text.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                // Title and content change only when the body is present, success equals 1 and
                // data is non-null. Otherwise the screen shows whatever the layout defines.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            textViewTitle.setText(response.body().getData().getTitle());
                            // For page "15", the rendered HTML is scanned for email addresses and
                            // phone numbers, and LinkMovementMethod makes the links tappable. If
                            // any of these steps throws, the content is set again as plain
                            // rendered HTML without link handling.
                            if (pageId.equals("15")) {
                                try {
                                    textViewContent.setText(Html.fromHtml(response.body().getData().getDescription()));
                                    Linkify.addLinks(textViewContent, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                                    textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    textViewContent.setText(Html.fromHtml(response.body().getData().getDescription()));
                                }
                            } else {
                                // All other pages show the HTML-rendered description without a
                                // movement method, so links in them are not made tappable here.
                                textViewContent.setText(Html.fromHtml(response.body().getData().getDescription()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseInfo> call, @NonNull Throwable t) {
                // On a network failure, the title and content are left untouched. The dialog is
                // hidden, and the throwable's message and the URL are stored to Firebase.
                t.printStackTrace();
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

}
