/*
 * Shows the user's referral code and lets them copy it or share a referral message. The code and
 * the message are fetched from the referral endpoint each time the fragment resumes. The returned
 * code is shown in textViewLink, and the message is kept in a field for the share action. Server
 * errors appear as validation alerts, and network failures are logged to the Firebase error store.
 */
package com.pelmeLin.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Referral.ResponseReferral;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Referral screen fragment; init must run before the click handlers or getReferral use the views
 * it looks up.
 */
public class FragmentReferFriend extends Fragment {

    View rootView;
    RelativeLayout relativeLayoutShare,relativeLayoutUniqueCode,relativeLayoutMain;
    ImageBadgeView imageViewEndOption;
    Context context;
    DelayedProgressDialog progressDialog;
    Session session;
    TextView textViewLink;
    ImageView imageViewCopy;
    /**
     * Empty until a successful response fills it, so sharing before the first load sends an empty
     * string.
     */
    String message="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_refer_friend, container, false);
        // requireActivity throws if the fragment is not attached, so this view can only be created
        // while attached.
        context = requireActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init(){
        relativeLayoutShare = rootView.findViewById(R.id.relativeLayoutShare);
        relativeLayoutUniqueCode = rootView.findViewById(R.id.relativeLayoutUniqueCode);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        imageViewEndOption=rootView.findViewById(R.id.imageViewEndOption);
        textViewLink=rootView.findViewById(R.id.textViewLink);
        imageViewCopy=rootView.findViewById(R.id.imageViewCopy);


        // Same API 35 inset handling as the order list: bottom padding for the system bars, with
        // the insets consumed at this view.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBarsInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }



        relativeLayoutShare.setOnClickListener(view -> {
            ServerUtility.share1(context,message);
        });
        relativeLayoutUniqueCode.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever textViewLink currently shows, which is the last referral code
            // received or the layout's initial text.
            ClipData clip = android.content.ClipData.newPlainText("Copied Text", textViewLink.getText().toString());
            clipboard.setPrimaryClip(clip);
            ServerUtility.showValidationAlert(requireActivity(), "Text copied to clipboard");
        });



    }
    @Override
    public void onResume() {
        super.onResume();
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));
        // Fetched again on every resume, and there is no in-flight guard. Returning to the screen
        // while a request is pending starts a second one.
        getReferral();
    }

    public void setMenu(){
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        imageViewMenu.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        textViewTitle.setText(getResources().getString(R.string.referAFriend));
        imageViewEndOption.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCartView.class);
            startActivity(intent);
        });
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });

    }
    public void getReferral(){
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                // Captured per request, so each callback hides the dialog it opened even after a
                // later call has replaced progressDialog.
                final DelayedProgressDialog requestDialog = progressDialog;
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(),token,myServiceHolder).create(ApiInterface.class));
                // The stored language is sent as it is, with none of the mapping the order list
                // applies.
                myServiceHolder.get().referralProgram(session.getPrefValue("Lang")).enqueue(new Callback<ResponseReferral>() {
                    @Override
                    public void onResponse(Call<ResponseReferral> call, Response<ResponseReferral> response) {
                        try {
                            // Wrapped in a try because the fragment may have left the screen
                            // before the callback runs.
                            ServerUtility.hideProgressbar(requestDialog);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    // Saved for the share handler; the reference id is what the
                                    // user sees and copies.
                                    message=response.body().getData().getReferenceMessage();
                                    textViewLink.setText(response.body().getData().getReferenceId());


                                }else {
                                    // With success and no data, the first error is shown, or
                                    // Messages.TransctionFailed when the error list is empty.
                                    // Nothing is shown when the error list is null, or when the
                                    // fragment is detached (requireActivity throws, caught here).
                                    if (response.body().getError() != null) {
                                        try {
                                            ServerUtility.showValidationAlert(requireActivity(), (response.body() != null && !response.body().getError().isEmpty()) ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // A failed result uses the same rule as the no-data case above:
                                // the first error, or Messages.TransctionFailed for an empty list,
                                // and nothing for a null list.
                                if (response.body().getError() != null) {
                                    try {
                                        ServerUtility.showValidationAlert(requireActivity(), (response.body() != null && !response.body().getError().isEmpty()) ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseReferral> call, Throwable t) {
                        try {
                            ServerUtility.hideProgressbar(requestDialog);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Only the dialog is hidden, so the previous code and message stay on
                        // screen and remain usable.
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
