/*
 * Gate screen with two buttons: relativeLayoutOver runs a server check before entering the app,
 * and relativeLayoutExit ends the process. On API 33 and newer, init asks for notification
 * permission through Dexter. A tap on relativeLayoutOver calls checkMaintenanceMode, which
 * compares the server's Android version with the fixed currentVersion. On a match it opens
 * ActivityDashboard unless maintenance is on; on a mismatch it either shows a forced-update dialog
 * or continues to the dashboard. A separate path runs from the location popup through a permission
 * request and the last known location to reverse geocoding, and stores the city in the session.
 */
package com.pelmeLin.Ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.MaintenanceMode.ResponseMaintenanceMode;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAgeVerification extends BaseNetworkActivity {

    RelativeLayout relativeLayoutOver, relativeLayoutExit, relativeLayoutLocationEnable, relativeLayoutMain;
    DelayedProgressDialog progressDialog;
    Context context;
    Session session;
    boolean isClicked = false, isLoading = false;
    /**
     * Field initializers run at construction, before onCreate, so getCurrentVersion may not use
     * views or context; it returns a fixed string that is compared exactly with the server's
     * Android version.
     */
    String currentVersion = getCurrentVersion();
    /**
     * Links the requestPermissions call in checkLocationPermission to the matching check in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_verification);
        context = this;
        session = new Session(context);

        // Created before init, because fetchLocation needs this client once a location permission
        // is granted.
        fusedLocationClient  = LocationServices.getFusedLocationProviderClient(this);
        init();
    }

    public void init() {
        relativeLayoutOver = findViewById(R.id.relativeLayoutOver);
        relativeLayoutExit = findViewById(R.id.relativeLayoutExit);
        relativeLayoutLocationEnable = findViewById(R.id.relativeLayoutLocationEnable);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        // Applies all four system-bar insets as padding on every API level and consumes them, so
        // the content stays inside the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.d("Insets", "Top: " + systemBars.top + " | Bottom: " + systemBars.bottom);
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // POST_NOTIFICATIONS exists only from API 33, so older devices skip the request; only a
        // denial leads to a response, in the form of an alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Dexter.withContext(context).withPermission(Manifest.permission.POST_NOTIFICATIONS).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        ServerUtility.showValidationAlert(ActivityAgeVerification.this, "Please enable notification permission");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {

                    }
                }).check();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Blocks repeated requests from fast taps. It is reset in onResume and after a network
        // failure, so after an error alert the button stays locked until the screen resumes.
        relativeLayoutOver.setOnClickListener(v -> {
            if (!isClicked) {
                isClicked = true;
                checkMaintenanceMode();
            }
        });
        // Ends the whole process through System.exit(0) instead of finishing the activity.
        relativeLayoutExit.setOnClickListener(v -> {
            isClicked = false;
            System.exit(0);
        });
    }

    /**
     * Listeners are set anew on each call, which replaces the earlier ones.
     */
    public void showLocationPermissionPopUp() {
        relativeLayoutLocationEnable.setVisibility(View.VISIBLE);
        TextView textViewEnable = findViewById(R.id.textViewViewEnable);
        TextView textViewCancel = findViewById(R.id.textViewViewCancel);

        textViewEnable.setOnClickListener(view -> {
            // checkLocationPermission either requests fine location or, if it is already granted,
            // fetches the location at once; the popup hides right after in both cases.
            checkLocationPermission();
            relativeLayoutLocationEnable.setVisibility(View.GONE);
        });
        textViewCancel.setOnClickListener(view -> {
            relativeLayoutLocationEnable.setVisibility(View.GONE);
        });
    }

    private String getCurrentVersion() {
        return "1.0.17";
    }

    private void checkLocationPermission() {
        // Only fine location is checked and requested here, while fetchLocation goes ahead with
        // either fine or coarse.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            fetchLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only for request code 1 when the first result is granted; an empty results
        // array, which Android delivers when a request is interrupted, is ignored.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        }
    }

    private void fetchLocation() {
        // Returns only when both permissions are missing, so coarse location alone is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return; // Permission not granted
        }

        // Uses the cached last location; when none is cached the result is null and nothing is
        // stored.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        getAddressFromLocation(location);
                    }
                });
    }

    private void getAddressFromLocation(Location location) {
        // Reverse-geocodes with the device locale, asking for at most one result; this runs
        // synchronously on the main thread, because the success listener was registered with the
        // activity.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                String city = addresses.get(0).getLocality();
                // Stores the locality under selectedCity as returned; Address may leave the
                // locality null.
                session.setPrefValue("selectedCity",city);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void checkMaintenanceMode() {
        try {
            // A new dialog is made for each call, so the callback hides the dialog this call
            // showed.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog,getSupportFragmentManager());
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String shopToken = session.getToken();
            ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, shopToken, serviceHolder).create(ApiInterface.class);
            serviceHolder.set(apiService);
            Call<ResponseMaintenanceMode> call = serviceHolder.get().getMaintenanceMode(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseMaintenanceMode>() {
                @Override
                public void onResponse(@NonNull Call<ResponseMaintenanceMode> call, @NonNull Response<ResponseMaintenanceMode> response) {
                    // A 500 is reported with the request URL, but handling of the response goes
                    // on.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // Exact string equality decides the branch: with the fixed value
                                // 1.0.17, a server value of 1.0.18 or 1.0.16 is a mismatch, and
                                // only an identical string goes on to the maintenance check.
                                if (currentVersion.equals(response.body().getData().getAndroidVersion())) {
                                    // A maintenance flag of "0" opens the dashboard and closes
                                    // this screen; any other value keeps the user here and leaves
                                    // isClicked set, so the button stays locked until onResume.
                                    if (response.body().getData().getAndroidMaintenanceMode().equals("0")) {
                                        startActivity(new Intent(context, ActivityDashboard.class));
                                        finish();
                                    } else {
                                        isLoading = false;
                                        ServerUtility.hideProgressbar(progressDialog);
                                        if (!Objects.requireNonNull(response.body()).getData().getMaintenanceMessage().equals("")) {
                                            // Html.fromHtml turns the markup into styled text, and
                                            // String.valueOf then keeps only its plain text.
                                            ServerUtility.redirectMaintenance(context, String.valueOf(Html.fromHtml(response.body().getData().getMaintenanceMessage())));
                                        }
                                    }
                                } else {
                                    // On a version mismatch, a forceUpdate value of "1" shows the
                                    // update dialog with the server version; any other value lets
                                    // the installed build continue to the dashboard.
                                    if (response.body().getData().getForceUpdate().equals("1")) {
                                        isLoading = false;
                                        updateCheckPopUp(response.body().getData().getAndroidVersion());
                                    } else {
                                        startActivity(new Intent(context, ActivityDashboard.class));
                                        finish();
                                    }
                                }
                            }
                        } else {
                            isLoading = false;
                            // A fixed fallback text is used when the error list is empty; this
                            // branch handles any success value other than 1.
                            String errorMsg = "Warning: No match for E-Mail Address and/or Password.";
                            if (response.body() != null && response.body().getError().size() > 0) {
                                errorMsg = response.body().getError().get(0).toString();
                            }
                            ServerUtility.showValidationAlert(ActivityAgeVerification.this, errorMsg);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseMaintenanceMode> call, @NonNull Throwable t) {
                    // A network failure is reported and clears isClicked, so the user can tap
                    // again to retry.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    isLoading = false;
                    isClicked = false;
                    // Hiding is wrapped so that a problem dismissing the dialog cannot stop the
                    // rest of the failure handling.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field: here currentVersion is the server's version and
     * this.currentVersion is the installed one. The dialog cannot be cancelled, and the update
     * button does not dismiss it.
     */
    public void updateCheckPopUp(String currentVersion) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_upgrade_screen, null);
        TextView textViewUpdateNow = dialogView.findViewById(R.id.textViewViewUpdateNow);
        TextView textViewCurrent = dialogView.findViewById(R.id.textViewVersionCurrent);
        TextView textViewNew = dialogView.findViewById(R.id.textViewVersionNew);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(false);
        textViewCurrent.setText(context.getString(R.string.currentVersion).concat(" " + this.currentVersion));
        textViewNew.setText(context.getString(R.string.newVersion).concat(" " + currentVersion));
        textViewUpdateNow.setOnClickListener(v -> {
            try {
                // Opens the store listing for this package through a market URI; if no app can
                // handle it, the exception message is printed and the dialog stays.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (Exception anfe) {
                System.out.println(anfe.getMessage());
            }
        });
        // show can throw if the activity window is gone when the response arrives; the exception
        // is only printed.
        try {
            alertDialog.show();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // Unlocks the button each time the screen returns to the foreground, for example after the
        // user comes back from the store listing.
        isClicked = false;
        super.onResume();
    }
}
