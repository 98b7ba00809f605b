/*
 * Shows a fully expanded bottom sheet listing the user's saved addresses, with a button that opens
 * the map address screen once location permission is granted. onCreateView creates the Session,
 * and init binds an empty list to AdapterCitySelection. onResume then calls getAddress every time
 * the sheet resumes, so the list is reloaded after returning from the map screen. The reply clears
 * and refills that same list in place and notifies the adapter. onCreateDialog and onStart set the
 * sheet's background, expanded state and navigation bar flags. HTTP 500 replies and request
 * failures are sent to FirebaseDatabaseHelper with the request URL.
 */
package com.pelmeLin.BottomSheet;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterCitySelection;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.AddressList.ResponseGetAddress;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityGoogleMapAddress;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SelectCityBottomSheet extends BottomSheetDialogFragment {

    View view;
    RecyclerView recyclerViewAddress;
    TextView textViewViewConfirm;
    Session session;
    ArrayList<AddressList> arrayListAddress;
    AdapterCitySelection adapterCitySelection;
    FragmentNewDashBoard fragmentNewDashBoard;
    DelayedProgressDialog progressDialog;

    public static SelectCityBottomSheet getInstance(FragmentNewDashBoard fragmentNewDashBoard) {
        SelectCityBottomSheet fragment = new SelectCityBottomSheet();
        fragment.fragmentNewDashBoard = fragmentNewDashBoard;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bottom_sheet_select_city, container, false);
        // Session is created before init and before onResume, so getAddress can read the token and
        // language from it.
        session = new Session(requireContext());
        init();
        return view;
    }

    public void init() {
        recyclerViewAddress = view.findViewById(R.id.recyclerViewAddress);
        textViewViewConfirm = view.findViewById(R.id.textViewViewConfirm);

        textViewViewConfirm.setOnClickListener(view -> {
            // The map opens only when both fine and coarse location are granted; otherwise both
            // are requested with request code 1, and this listener opens the map only on a later
            // tap.
            if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(requireContext(), ActivityGoogleMapAddress.class);

                Bundle bundle = new Bundle();
                // The map activity receives the Places API key from string resources and the
                // language "en" as extras.
                bundle.putString("com.bh.simpleplacepicker.API_KEY", requireContext().getString(R.string.places_api_key));
                bundle.putString("com.bh.simpleplacepicker.LANGUAGE", "en");

                intent.putExtras(bundle);

                startActivity(intent);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        });

        recyclerViewAddress.setLayoutManager(new LinearLayoutManager(requireContext()));

        // This one list instance is shared with the adapter, so getAddress must clear and add to
        // it rather than replace it, or the adapter would keep showing the old list.
        arrayListAddress = new ArrayList<>();

        adapterCitySelection = new AdapterCitySelection(requireContext(), arrayListAddress);
        recyclerViewAddress.setAdapter(adapterCitySelection);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first show, so each return to the sheet starts a new
        // request and shows a new progress dialog.
        getAddress();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        Objects.requireNonNull(bottomSheet).setBackgroundColor(Color.TRANSPARENT);

        // The layout params are read and set back unchanged, which asks for a new layout pass, and
        // the sheet is then expanded so it opens at full height instead of its peek height.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        bottomSheet.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {

            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR only exists from API 26, so older versions keep
            // the default bar styling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window window = getDialog().getWindow();
                // Turning off fitsSystemWindows stops the dialog's container from padding itself
                // for the system bars.
                window.findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(false);

                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR); // dark navigation bar icons
            }
        }
    }

    public void getAddress() {
        try {
            progressDialog = new DelayedProgressDialog();
            // The callbacks capture this local rather than the field, so each reply hides the
            // dialog of its own request even if a later onResume has already replaced the field.
            final DelayedProgressDialog requestDialog = progressDialog;
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder serviceHolder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(requireContext(), session.getToken(), serviceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            serviceHolder.set(service);

            Call<ResponseGetAddress> call = serviceHolder.get().getAddress(
                    session.getPrefValue("Lang")
            );

            // The context is captured now so the callbacks never call requireContext, which would
            // throw if the sheet is detached when the reply arrives.
            final Context context = requireContext();
            call.enqueue(new Callback<ResponseGetAddress>() {
                @Override
                public void onResponse(Call<ResponseGetAddress> call, Response<ResponseGetAddress> response) {
                    // A 500 reply is logged with its URL and then handled like any other reply
                    // below.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(requestDialog);
                    // The list is cleared before the body is checked, so a null body or a success
                    // other than 1 leaves an empty list. When data is null the list is hidden;
                    // when data is present with no addresses it stays visible but empty.
                    arrayListAddress.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                recyclerViewAddress.setVisibility(View.VISIBLE);
                                if (response.body().getData().getAddressList() != null && response.body().getData().getAddressList().size() > 0) {
                                    arrayListAddress.addAll(response.body().getData().getAddressList());
                                }
                            } else {
                                recyclerViewAddress.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The adapter is notified on every reply path, so a cleared list is always
                    // redrawn.
                    adapterCitySelection.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ResponseGetAddress> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.hideProgressbar(requestDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            // Hides the dialog if building or enqueuing the request throws before any callback
            // could run.
            ServerUtility.hideProgressbar(progressDialog);
            e.printStackTrace();
        }
    }
}
