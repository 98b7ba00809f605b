/*
 * Shows a one-off popup as a Material bottom sheet with a title, a description and a dismiss
 * button. getInstance builds the sheet and keeps the two strings both in fields and in the
 * fragment arguments. onCreateView inflates the layout and calls init, which prefers the argument
 * values and binds them and the button. onCreateDialog hooks setupBottomSheet to run once the
 * dialog is shown, and onStart adjusts the dialog window.
 */
package com.pelmeLin.BottomSheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Session;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class InAppBottomSheet extends BottomSheetDialogFragment {

    View view;
    FragmentNewDashBoard fragmentNewDashBoard;
    DelayedProgressDialog progressDialog;
    Session session;
    String popupTitle = "";
    String popupDescription = "";


    TextView textViewTitle, textViewDescription;
    RelativeLayout relativeLayoutGotIt;

    /**
     * The strings also go into the arguments so init can recover them after the framework
     * recreates the fragment. Recreation goes through the no-argument constructor, which leaves
     * the fields at their initial defaults.
     */
    public static com.pelmeLin.BottomSheet.InAppBottomSheet getInstance(FragmentNewDashBoard fragmentNewDashBoard, String popupTitle, String popupDescription) {
        com.pelmeLin.BottomSheet.InAppBottomSheet inAppBottomSheet = new com.pelmeLin.BottomSheet.InAppBottomSheet();
        inAppBottomSheet.fragmentNewDashBoard = fragmentNewDashBoard;
        inAppBottomSheet.popupTitle = popupTitle;
        inAppBottomSheet.popupDescription = popupDescription;
        Bundle args = new Bundle();
        args.putString("popupTitle", popupTitle);
        args.putString("popupDescription", popupDescription);
        inAppBottomSheet.setArguments(args);

        return inAppBottomSheet;

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    /**
     * Runs on show, when the sheet's container view exists; requireNonNull throws if the Material
     * id is not found. The transparent background leaves only the inflated layout's own background
     * visible. The expanded state opens the sheet fully instead of at its peek height.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal);
        // Re-applying the same params requests a layout pass before the state change.
        bottomSheetInternal.setLayoutParams(bottomSheetInternal.getLayoutParams());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The API 26 check is needed because the light navigation bar flag exists only from that
        // level. OR-ing keeps the flags already set on the decor view.
        if (getDialog() != null && getDialog().getWindow() != null && Build.VERSION.SDK_INT >= 26) {
            Window window = getDialog().getWindow();
            window.findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(false);
            View decorView = window.getDecorView();
            //noinspection deprecation
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.pelmeLin.R.layout.dialog_in_app_popup, container, false);
        // Inflate the layout for this fragment
        init();
        return view;
    }

    public void init() {
        session = new Session(getContext());
        textViewTitle = view.findViewById(com.pelmeLin.R.id.textViewTitle);
        textViewDescription = view.findViewById(com.pelmeLin.R.id.textViewDescription);
        relativeLayoutGotIt = view.findViewById(com.pelmeLin.R.id.relativeLayoutGotIt);

        // Argument values win over the fields; a missing key falls back to an empty string. The
        // button below only dismisses the sheet.
        if (getArguments() != null) {
            popupTitle = getArguments().getString("popupTitle", "");
            popupDescription = getArguments().getString("popupDescription", "");
        }
        textViewTitle.setText(popupTitle);
        textViewDescription.setText(popupDescription);
        relativeLayoutGotIt.setOnClickListener(view -> dismiss());
    }
}
