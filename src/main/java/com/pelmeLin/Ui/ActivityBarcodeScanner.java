/*
 * Scans a barcode with the camera and opens the detail screen of the product the server matches to
 * it. onCreate makes a ZXing scanner view the whole content, and the camera runs from onResume
 * until onPause or onStop. Each decoded text reaches handleResult, which passes non-empty text to
 * barcodeScan for the server lookup. After a response or failure the camera is restarted and this
 * activity is registered again as result handler. A found product instead opens
 * ActivityProductDetail and closes this screen.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.BarCodeScan.Product;
import com.pelmeLin.Models.BarCodeScan.ResponseBarcodeScan;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBarcodeScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    Context context;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * Created in onCreate and used by every lifecycle method and callback; each use sits in a try
     * block, so a missing view or camera error is only printed.
     */
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This layout is replaced by the scanner view a few lines below, so only the scanner
            // view is ever on screen.
            setContentView(R.layout.activity_barcode_scanner);

        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        session = new Session(context);
        try {
            mScannerView = new ZXingScannerView(this);

            setContentView(mScannerView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is registered before the camera starts, so the first decoded frame already has
     * somewhere to go.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Register ourselves as a handler for scan results.
            mScannerView.setResultHandler(this);
            // Start camera on resume
            mScannerView.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Stop camera on pause
            mScannerView.stopCamera();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the camera again. When the activity goes from paused to stopped, stopCamera is
     * therefore called twice.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Stop camera on stop
            mScannerView.stopCamera();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty decoded text is ignored; any other text is sent to the server unchanged. Every scan is
     * logged at error level.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            Log.e("rawResult.getText()", "handleResult: " + rawResult.getText());
            if (!rawResult.getText().equals("")) {
                barcodeScan(rawResult.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog and builds a client authorized with the session token. It then sends
     * the barcode together with the "Lang" preference value. Unlike the category screen, there is
     * no connectivity check before the request.
     */
    public void barcodeScan(String barCode) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myService = new MyServiceHolder();
            ApiInterface temp_apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), myService).create(ApiInterface.class);
            myService.set(temp_apiService);
            Call<ResponseBarcodeScan> call = myService.get().barcodeScan(session.getPrefValue("Lang"),barCode);
            call.enqueue(new Callback<ResponseBarcodeScan>() {
                @Override
                public void onResponse(Call<ResponseBarcodeScan> call, Response<ResponseBarcodeScan> response) {
                    // A 500 is logged to Firebase but the response is still handled below.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    // The camera is restarted and the handler registered before the body is
                    // inspected, so scanning resumes whatever the outcome, even just before a
                    // product screen opens.
                    try {
                        mScannerView.startCamera();
                        mScannerView.setResultHandler(ActivityBarcodeScanner.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null body shows nothing; the user just sees scanning resume.
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // Only the first product is used: if the server returns two
                                // matches, the detail screen opens for the one at index 0.
                                if (response.body().getData().getProducts() != null && response.body().getData().getProducts().size() > 0) {
                                    Intent nextIntent = new Intent(context, ActivityProductDetail.class);
                                    // The product id travels as a string extra under "product_id".
                                    nextIntent.putExtra("product_id", ((Product) response.body().getData().getProducts().get(0)).getProductId().toString());
                                    startActivity(nextIntent);
                                    // Finishing here means leaving the detail screen goes back
                                    // past the scanner.
                                    finish();
                                } else {
                                    // Reached for a successful body whose product list is null or
                                    // empty. A successful body with null data shows no message.
                                    ServerUtility.showValidationAlert(ActivityBarcodeScanner.this, getString(R.string.SorryNoProductFound));
                                }
                            }
                        } else {
                            // On success other than 1, the first server error text is shown, or a
                            // fixed message when the error list is empty.
                            ServerUtility.showValidationAlert(ActivityBarcodeScanner.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : "Warning: No match for E-Mail Address and/or Password.");
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBarcodeScan> call, Throwable t) {
                    // A transport failure is logged to Firebase, the dialog is hidden and scanning
                    // restarts, each step guarded separately so one failure does not skip the
                    // next.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mScannerView.startCamera();
                        mScannerView.setResultHandler(ActivityBarcodeScanner.this);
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
}
