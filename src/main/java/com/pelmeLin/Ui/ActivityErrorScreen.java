/*
 * Shows a screen telling the user their chosen city is not served yet and lets them leave an email
 * address for it. onCreate reads the city name and id from the launching intent, and init wires
 * the views and builds the message. The go-home action runs validate and then
 * deliveryAreaSelectionWithEmail, which sends the email, the city id and the language. A reply
 * with success 1 opens ActivityDashboard and closes this screen; any other reply shows an alert
 * and keeps the user here.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.R;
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
import retrofit2.Retrofit;

public class ActivityErrorScreen extends BaseNetworkActivity {
    ImageView imageViewBack;
    TextView textViewErrorMessage, textViewGoToHomePage;
    EditText editTextEmail;
    Context context;
    DelayedProgressDialog progressDialog;
    Session session;
    /**
     * Both default to empty, so the message and the request still build when the intent carries no
     * extras.
     */
    String selectedCity = "", selectedCityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_screen);
        context = this;
        session = new Session(context);
        if (getIntent().getExtras() != null) {
            selectedCity = getIntent().getStringExtra("selectedCity");
            selectedCityId = getIntent().getStringExtra("selectedCityId");
        }
        // init runs after the extras are read because it puts selectedCity into the message text.
        init();
    }

    public void init() {
        textViewErrorMessage = findViewById(R.id.textViewErrorMessage);
        textViewGoToHomePage = findViewById(R.id.textViewGoToHomePage);
        editTextEmail = findViewById(R.id.editTextEmail);

        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {finish();}});

        textViewGoToHomePage.setOnClickListener(v -> {
            boolean check = validate();
            if (check) deliveryAreaSelectionWithEmail();
        });

        textViewErrorMessage.setText(getString(R.string.sorryWeAreNotCurrently) + " " + selectedCity + " " + getString(R.string.inTheMeanTime));
    }

    public boolean validate() {
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityErrorScreen.this, getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        }else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            ServerUtility.showValidationAlert(ActivityErrorScreen.this, getString(R.string.pleaseEnterValidEmailAddress));
            return false;
        }
        return true;
    }

    public void deliveryAreaSelectionWithEmail() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

        // The holder is handed to the client factory before it contains a service, so the service
        // created from that client must be set on it before get() is called.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));
        myServiceHolder.get().deliveryAreaSelection(session.getPrefValue("Lang"), editTextEmail.getText().toString(), selectedCityId).enqueue(new Callback<ResponseError>() {
            @Override public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                ServerUtility.hideProgressbar(progressDialog);
                // Retrofit gives a null body for non-2xx responses, so those replies land on the
                // generic failure alert.
                if (response.body() != null) {
                    // Only success 1 counts; any other value shows the first entry of the error
                    // list from the body.
                    if (response.body().getSuccess() == 1) {
                        startActivity(new Intent(context, ActivityDashboard.class));
                        finish();
                    } else ServerUtility.showValidationAlert(ActivityErrorScreen.this, response.body().getError().get(0));
                } else ServerUtility.showValidationAlert(ActivityErrorScreen.this, Messages.TransctionFailed);
            }

            // On a network failure the dialog is hidden and the trace printed, with no alert, so
            // the user stays on the screen with the email still entered.
            @Override public void onFailure(Call<ResponseError> call, Throwable t) {
                ServerUtility.hideProgressbar(progressDialog);
                t.printStackTrace();
            }
        });
    }


}
