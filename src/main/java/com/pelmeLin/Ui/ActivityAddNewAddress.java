/*
 * Lets the user fill in an address form and either create a new address or, when launched with
 * isForUpdate, edit or delete an existing one through the server API. onCreate calls init, which
 * binds views, wires the listeners and starts getCities; only then does onCreate copy any passed
 * address or map data into the form, and setMenu titles the screen by mode. getCities loads active
 * cities into the lists handed to ActivitySelectCity, and in add mode chains into getInfo to
 * prefill name, mobile number and country code from the account. Submitting runs valid and then
 * addNewAddress or updateAddress, guarded by the shared isLoading flag, and both requests read the
 * city id, coordinates and country code kept in fields. A successful add, update or remove closes
 * the activity, server error lists are shown in an alert, and failures are logged to Firebase.
 */
package com.pelmeLin.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.MapResources.addressComponents.ExtractedAddressData;
import com.pelmeLin.Models.AddAddress.ResponseAddNewAddress;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.Cities.Datum;
import com.pelmeLin.Models.Cities.ResponseGetCity;
import com.pelmeLin.Models.GetAccountInfo.ResponseGetAccountInfo;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Form state lives in fields so that the asynchronous Retrofit callbacks and the city picker
 * result can write to it after onCreate has returned.
 */
public class ActivityAddNewAddress extends AppCompatActivity {
    public TextView textViewRemoveThisAddress, textViewTittle1, textViewAddressOne, textViewAddressTwo, textViewCity, textViewCountryCode;
    RelativeLayout relativeLayoutLoginSubmit, relativeLayoutSelectArea, relativeLayoutEmptyZone, relativeLayoutMainAddress, relativeLayoutArea;
    ImageBadgeView imageViewEndOption;
    EditText editTextAddressOne, editTextAddressTwo, editTextFirstName, editTextAddressTitle, editTextMobileNumber, editTextRoad;
    public TextView editTextArea;
    ImageView imageViewMarkDefault;
    ScrollView scrollView;
    /**
     * Full list of active cities from getCities, sent to the city picker.
     */
    ArrayList<Datum> arrayData;
    /**
     * Filled with the same cities as arrayData, so the picker's search list starts out equal to
     * the full list.
     */
    ArrayList<Datum> arrayListSearched;
    /**
     * Collects the cities with status "1" from the response before they are copied into the two
     * lists above.
     */
    ArrayList<Datum> arrayListTemp;
    RecyclerView recyclerViewCountryList, recyclerViewZoneList;
    ActivityResultLauncher<Intent> activityResultLauncher;

    Session session;
    Context context;
    DelayedProgressDialog progressDialog;
    /**
     * Chooses update or add on submit, the screen title, and whether getCities goes on to call
     * getInfo.
     */
    boolean isForUpdate = false;
    /**
     * Set only in update mode; updateAddress and removeAddress read its address id.
     */
    AddressList selectedAddress;
    /**
     * An empty string means no city has been chosen, and valid rejects that.
     */
    String cityID = "";
    /**
     * Minus one means no city picked; it is passed to the picker and replaced by the index the
     * picker returns.
     */
    public int selectedCityIndex = -1;
    /**
     * Created anew for each add request and completed and tracked in that request's callback.
     */
    AdjustEvent adjustEvent;

    /**
     * Set to true by the submit handler before a request and reset in the add and update
     * callbacks, so a second tap does nothing while a request is running.
     */
    public boolean isLoading = false;
    /**
     * Latitude and longitude stay empty unless a saved address or map data supplies them, and are
     * sent as they are.
     */
    String lat = "";
    String lang = "";
    /**
     * Starting country code for the mobile number, replaced by the saved address in update mode or
     * by the account info in add mode.
     */
    String code = "+971";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        context = this;
        session = new Session(this);

        // init must run first because the code below writes into the views it binds; it also
        // starts getCities, whose callback only prefills fields in add mode, so edited values are
        // not overwritten.
        init();

        // Without extras the activity stays in add mode with an empty form.
        if (getIntent().getExtras() != null) {
            isForUpdate = getIntent().getBooleanExtra("isForUpdate", false);
            if (isForUpdate) {
                selectedAddress = (AddressList) getIntent().getSerializableExtra("selectedAddress");
                editTextAddressOne.setText(selectedAddress.getAddress1());
                editTextAddressTwo.setText(selectedAddress.getAddress2());
                editTextAddressTitle.setText(selectedAddress.getAddressTitle());
                editTextFirstName.setText(selectedAddress.getName());
                editTextArea.setText(selectedAddress.getArea());
                // Road values containing "Unnamed" are left blank, so the user must type a road,
                // which valid requires.
                if (!selectedAddress.getRoad().contains("Unnamed")) {
                    editTextRoad.setText(selectedAddress.getRoad());
                }
                editTextMobileNumber.setText(selectedAddress.getMobile());
                cityID = selectedAddress.getCityId();
                lat = selectedAddress.getLatitude();
                lang = selectedAddress.getLongitude();
                // The remove link is shown only in update mode, since removeAddress needs
                // selectedAddress.
                textViewRemoveThisAddress.setVisibility(View.VISIBLE);
                // A saved default of 1 preselects the default marker; submit sends "1" or "0" from
                // this selected state.
                imageViewMarkDefault.setSelected(selectedAddress.getDefault() == 1);
                code = selectedAddress.getMobileCountryCode();
                textViewCountryCode.setText(code);
            }
            // Map data can arrive in either mode and is applied after the saved address, so its
            // coordinates replace the saved ones.
            if (getIntent().getExtras().containsKey("obj")) {
                ExtractedAddressData mXpaData = (ExtractedAddressData) getIntent().getSerializableExtra("obj");
                // If the road number is missing, calling contains throws, the exception is caught
                // here, and the coordinates below are still copied.
                try {
                    if (!mXpaData.getRoadNumber().contains("Unnamed")) {
                        editTextRoad.setText(mXpaData.getRoadNumber());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                lat = mXpaData.getLat();
                lang = mXpaData.getLang();
            }
        }

        // Called after the extras are read because the title depends on isForUpdate.
        setMenu();
    }

    public void init() {
        textViewTittle1 = findViewById(R.id.textViewTitle1);
        textViewAddressOne = findViewById(R.id.textViewAddressOne);
        textViewAddressTwo = findViewById(R.id.textViewAddressTwo);
        textViewCity = findViewById(R.id.textViewCity);
        textViewCountryCode = findViewById(R.id.textViewCountryCode);
        textViewRemoveThisAddress = findViewById(R.id.textViewRemoveThisAddress);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imageViewMarkDefault = findViewById(R.id.imageViewMarkDefault);
        recyclerViewCountryList = findViewById(R.id.recyclerViewCountryList);
        recyclerViewZoneList = findViewById(R.id.recyclerViewZoneList);
        relativeLayoutLoginSubmit = findViewById(R.id.relativeLayoutLoginSubmit);
        relativeLayoutSelectArea = findViewById(R.id.relativeLayoutSelectArea);
        relativeLayoutEmptyZone = findViewById(R.id.relativeLayoutEmptyZone);
        relativeLayoutMainAddress = findViewById(R.id.relativeLayoutMainAddress);
        relativeLayoutArea = findViewById(R.id.relativeLayoutAreaSelect);
        editTextAddressOne = findViewById(R.id.editTextAddressOne);
        editTextAddressTwo = findViewById(R.id.editTextAddressTwo);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextArea = findViewById(R.id.editTextArea);
        editTextAddressTitle = findViewById(R.id.editTextAddressTitle);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextRoad = findViewById(R.id.editTextRoad);
        scrollView = findViewById(R.id.scrollView);
        arrayData = new ArrayList<>();
        arrayListSearched = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        // Tapping toggles the selected state, which is read only when the request is built.
        imageViewMarkDefault.setOnClickListener(view -> imageViewMarkDefault.setSelected(!imageViewMarkDefault.isSelected()));

        // Validation runs first and shows at most one alert; the isLoading check then blocks a
        // duplicate request until the running one calls back.
        relativeLayoutLoginSubmit.setOnClickListener(view -> {
            if (valid()) {
                if (!isLoading) {
                    isLoading = true;
                    if (isForUpdate) {
                        updateAddress();
                    } else {
                        addNewAddress();
                    }
                }
            }

        });

        // Registered from init, which runs inside onCreate, so the launcher exists before the
        // activity starts, as registerForActivityResult requires.
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Any result other than RESULT_OK leaves the city, its index and cityID
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Datum selectedCity = (Datum) data.getSerializableExtra("selectedCity");
                        // The index is stored even when no city object came back, so the next
                        // picker launch marks that position.
                        selectedCityIndex = data.getIntExtra("selectedCityIndex", -1);
                        if (selectedCity != null) {
                            editTextArea.setText(selectedCity.getName());
                            // A city without an id changes the shown name but keeps the previous
                            // cityID, so valid still checks the earlier choice.
                            if (selectedCity.getId() != null) {
                                cityID = selectedCity.getId();
                            }
                        }
                    }
                });


        // The area field acts as a button: it opens the picker with the current lists and index,
        // and the result comes back through the launcher above.
        editTextArea.setOnClickListener(view -> {

            Log.e("CLICK", "init: ");
            Intent intent = new Intent(getApplicationContext(), ActivitySelectCity.class);
            intent.putExtra("arrayData", arrayData);
            intent.putExtra("arrayListSearched", arrayListSearched);
            intent.putExtra("selectedCityIndex", selectedCityIndex);
            activityResultLauncher.launch(intent);

        });

        // Only reachable in update mode, where the link is made visible.
        textViewRemoveThisAddress.setOnClickListener(view -> removeAddress());
        // Started last in init, after every listener is set, so the form is usable while the
        // cities load.
        getCities();
    }

    /**
     * Uses isForUpdate, so it has to be called after onCreate has read the extras.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        if (isForUpdate) {
            textViewTitle.setText(getResources().getString(R.string.EDITADDRESS));
        } else {
            textViewTitle.setText(getResources().getString(R.string.AddNewAddress));
        }

        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());

        ImageView imageViewBack1 = findViewById(R.id.imageViewBack1);
        Button buttonEndOptionAddress = findViewById(R.id.buttonEndOptionAddress);
        buttonEndOptionAddress.setVisibility(View.VISIBLE);
        imageViewBack1.setVisibility(View.VISIBLE);
        // The second back arrow hides the area selection panel instead of closing the activity.
        imageViewBack1.setOnClickListener(view -> relativeLayoutSelectArea.setVisibility(View.GONE));

        buttonEndOptionAddress.setOnClickListener(view ->
        {


        });

    }

    /**
     * The progress dialog created here is stored in the field and is hidden either here or by
     * getInfo, which this method calls in add mode.
     */
    public void getCities() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            ApiInterface apiClient = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiClient);
            // The saved "Lang" preference is sent with each request in this activity to choose the
            // response language.
            Call<ResponseGetCity> callCity = myServiceHolder.get().getCities(session.getPrefValue("Lang"));
            callCity.enqueue(new Callback<ResponseGetCity>() {
                @Override
                public void onResponse(Call<ResponseGetCity> call, Response<ResponseGetCity> response) {

                    // Both lists are emptied before they are refilled, so a repeated response does
                    // not duplicate entries in them.
                    arrayData.clear();
                    arrayListSearched.clear();

                    // A 500 response is logged to Firebase with the request URL, and the body is
                    // still checked afterwards.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {


                                for (Datum datum : response.body().getData()) {
                                    // Only cities whose status is "1" are kept; for example,
                                    // statuses "1", "0", "1" put two cities into the lists.
                                    if (datum.getStatus().equals("1")) {
                                        arrayListTemp.add(datum);
                                    }

                                }
                                // Both lists receive the same cities, so the search list matches
                                // the full list when the picker opens.
                                if (arrayListTemp != null && arrayListTemp.size() > 0) {
                                    arrayData.addAll(arrayListTemp);
                                    arrayListSearched.addAll(arrayListTemp);
                                }


                            } else {
                                // With no data or an unsuccessful body the dialog is hidden here,
                                // though the block below can still go on to getInfo.
                                if (progressDialog != null) {
                                    ServerUtility.hideProgressbar(progressDialog);
                                }

                            }
                        } else {
                            if (progressDialog != null) {
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        }
                    }

                    // On a 401 neither branch runs, so the dialog stays only if the checks above
                    // did not hide it; otherwise add mode hands the dialog to getInfo and update
                    // mode hides it here.
                    if (response.code() != 401) {
                        if (!isForUpdate) {
                            getInfo();
                        } else {
                            if (progressDialog != null) {
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        }
                    }
                }

                // A failed city request does not call getInfo, so in add mode the form is not
                // prefilled.
                @Override
                public void onFailure(Call<ResponseGetCity> call, Throwable t) {
                    // Cancel the Progress Dialog
                    ServerUtility.hideProgressbar(progressDialog);
                    Log.v("TAG", "onFailure" + t.getMessage());
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the device is offline no request is sent and only the dialog from getCities is hidden.
     */
    public void getInfo() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                ApiInterface apiClient = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiClient);
                Call<ResponseGetAccountInfo> callback = myServiceHolder.get().getAccountInfo(session.getPrefValue("Lang"));
                callback.enqueue(new Callback<ResponseGetAccountInfo>() {
                    @Override
                    public void onResponse(Call<ResponseGetAccountInfo> call, Response<ResponseGetAccountInfo> response) {

                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                        }

                        // Hides the dialog that getCities opened before handing control to this
                        // method.
                        if (progressDialog != null) {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The full name is first and last name joined by a space, for
                                // example "Ann" and "Lee" give "Ann Lee"; it replaces whatever the
                                // user typed meanwhile.
                                editTextFirstName.setText(response.body().getData().getFirstname() + " " + response.body().getData().getLastname());
                                editTextMobileNumber.setText(response.body().getData().getTelephone());
                                // The account's country code replaces the starting value, so the
                                // request later sends it with the mobile number.
                                code = response.body().getData().getCountryCode();
                                textViewCountryCode.setText(code);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseGetAccountInfo> call, Throwable t) {
                        // Cancel the Progress Dialog
                        if (progressDialog != null) {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else if (progressDialog != null) {
                ServerUtility.hideProgressbar(progressDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, showing one alert; for example, an
     * empty name with an empty road reports only the name.
     */
    public boolean valid() {
        if (TextUtils.isEmpty(editTextFirstName.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterYourFullName));
            return false;
        } else if (TextUtils.isEmpty(editTextMobileNumber.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterYourMobileNumber));
            return false;
        } else if (editTextMobileNumber.getText().toString().length() < 7) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterDigitsNumber));
            return false;
        } else if (Objects.equals(cityID, "")) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseSelectCity));
            return false;
        } else if (TextUtils.isEmpty(editTextRoad.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterRoad));
            return false;
        } else if (TextUtils.isEmpty(editTextArea.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterAddressArea));
            return false;
        } else if (TextUtils.isEmpty(editTextAddressOne.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterAddressOne));
            return false;
        } else if (TextUtils.isEmpty(editTextAddressTwo.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterAddressTwo));
            return false;
        }

        return true;
    }


    /**
     * The positional arguments below must follow the parameter order of addAddress in
     * ApiInterface, since every value is a string and a swap would not be caught at compile time.
     */
    public void addNewAddress() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            ApiInterface apiClient = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiClient);

            // The event token comes from AdjustToken, and the user id is the saved login email, or
            // "Guest" when not logged in.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getSavedAddress());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");

            Call<ResponseAddNewAddress> callback = myServiceHolder.get().addAddress(session.getPrefValue("Lang"), editTextFirstName.getText().toString(),
                    editTextAddressOne.getText().toString(),
                    editTextAddressTwo.getText().toString(),
                    editTextRoad.getText().toString(),
                    cityID,
                    editTextAddressTitle.getText().toString(),
                    editTextMobileNumber.getText().toString(),
                    lat,
                    lang,
                    imageViewMarkDefault.isSelected() ? "1" : "0",
                    code
            );
            callback.enqueue(new Callback<ResponseAddNewAddress>() {
                @Override
                public void onResponse(Call<ResponseAddNewAddress> call, Response<ResponseAddNewAddress> response) {

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                    }

                    // The flag is cleared before the body is handled, so the user can submit again
                    // after an error alert.
                    isLoading = false;
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        // Only a success of 1 marks the event as successful and closes the form;
                        // otherwise only the first server error is shown.
                        if (response.body().getSuccess() == 1) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            finish();
                        } else {
                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    String errors = response.body().getError().get(0).toString();
                                    ServerUtility.showValidationAlert(ActivityAddNewAddress.this, errors);
                                }
                            }
                        }
                    }
                    // The event is tracked after any response, and a null or unsuccessful body is
                    // tracked without an is_success parameter.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseAddNewAddress> call, Throwable t) {
                    // Cancel the Progress Dialog
                    Log.v("TAG", "onFailure" + t.getMessage());
                    isLoading = false;

                    // A network failure adds the error message and "NO" before tracking, so it is
                    // told apart from a server reply.
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);

                    ServerUtility.hideProgressbar(progressDialog);


                    // The failure message is stored in Firebase along with the request URL.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same fields as addNewAddress, plus the saved address id just before the country
     * code, and sends no Adjust event.
     */
    public void updateAddress() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            ApiInterface apiClient = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiClient);
            Call<ResponseAddNewAddress> callback = myServiceHolder.get().updateAddress(session.getPrefValue("Lang"), editTextFirstName.getText().toString(),
                    editTextAddressOne.getText().toString(),
                    editTextAddressTwo.getText().toString(),
                    editTextRoad.getText().toString(),
                    cityID,
                    editTextAddressTitle.getText().toString(),
                    editTextMobileNumber.getText().toString(),
                    lat,
                    lang,
                    imageViewMarkDefault.isSelected() ? "1" : "0",
                    selectedAddress.getAddressId(),
                    code
            );
            callback.enqueue(new Callback<ResponseAddNewAddress>() {
                @Override
                public void onResponse(Call<ResponseAddNewAddress> call, Response<ResponseAddNewAddress> response) {

                    // The dialog is hidden before any other check, so it closes even on an error
                    // status.
                    ServerUtility.hideProgressbar(progressDialog);


                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                    }
                    // Cleared so the form can be submitted again once this response has been
                    // handled.
                    isLoading = false;
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            finish();
                        } else {
                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    // Only the first entry of the server's error list is shown to
                                    // the user.
                                    String errors = response.body().getError().get(0).toString();
                                    ServerUtility.showValidationAlert(ActivityAddNewAddress.this, errors);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseAddNewAddress> call, Throwable t) {
                    // Cancel the Progress Dialog
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // Cleared on failure as well, otherwise the submit button would stay blocked.
                    isLoading = false;

                    ServerUtility.hideProgressbar(progressDialog);

                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the device is offline nothing happens: no dialog, no request and no alert.
     */
    public void removeAddress() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                ApiInterface apiClient = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiClient);
                Call<ResponseUpdateCart> callback = myServiceHolder.get().removeAddress(
                        session.getPrefValue("Lang"),
                        selectedAddress.getAddressId()
                );
                callback.enqueue(new Callback<ResponseUpdateCart>() {
                    @Override
                    public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                        ServerUtility.hideProgressbar(progressDialog);


                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                finish();
                            } else {
                                // Shows the first server error, or a fixed fallback message when
                                // the server sent no error list.
                                ServerUtility.showValidationAlert(ActivityAddNewAddress.this, response.body().getError() != null ? response.body().getError().get(0) : "Something went wrong!! Please try again");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                        ServerUtility.hideProgressbar(progressDialog);

                        // A failed removal only hides the dialog and logs to Firebase; the user
                        // sees no message.
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
