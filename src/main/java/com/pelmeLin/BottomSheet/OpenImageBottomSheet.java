/*
 * Presents a bottom sheet with take-photo, upload-photo and cancel actions for the registration
 * screen. Every action closes the sheet; the two photo actions first call openCamera or
 * openGallery on the held ActivityRegister. Unlike the in-app popup, setupBottomSheet leaves this
 * sheet collapsed. onStart applies the same navigation bar styling as the other sheets.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityRegister;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

/**
 * Offers camera, gallery or cancel, delegating to the ActivityRegister given to getInstance. Built
 * with the public constructor, it falls back to the host activity when that is an ActivityRegister;
 * otherwise both photo actions fail inside their try blocks.
 */
public class OpenImageBottomSheet extends BottomSheetDialogFragment {
    View v;
    /**
     * Set by getInstance or, failing that, filled from the host activity in onCreateView. The
     * field is not saved in the arguments, so after the fragment is recreated only that fallback
     * can supply it.
     */
    ActivityRegister activityRegister;
    TextView textViewTakePhoto, textViewUploadPhoto, textViewCancel;

    public OpenImageBottomSheet() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bottom_sheet_open_image, container, false);
        // Fills the field only when getInstance left it null, so an activity passed in explicitly
        // takes priority over the host.
        if (activityRegister == null && getActivity() instanceof ActivityRegister) {
            activityRegister = (ActivityRegister) getActivity();
        }
        init();
        return v;
    }

    public static OpenImageBottomSheet getInstance(ActivityRegister activityRegister) {
        OpenImageBottomSheet openImageBottomSheet = new OpenImageBottomSheet();
        openImageBottomSheet.activityRegister = activityRegister;
        return openImageBottomSheet;

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    /**
     * The transparent background lets the inflated layout draw its own shape, and requireNonNull
     * throws if the Material sheet view is missing. The collapsed state opens the sheet at its
     * peek height.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal);
        bottomSheetInternal.setLayoutParams(bottomSheetInternal.getLayoutParams());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same guard as the other sheets: the light navigation bar flag needs API 26, and OR-ing
        // keeps the existing flags.
        if (getDialog() != null && getDialog().getWindow() != null && Build.VERSION.SDK_INT >= 26) {
            Window window = getDialog().getWindow();
            window.findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(false);
            View decorView = window.getDecorView();
            //noinspection deprecation
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public void init() {
        textViewTakePhoto = v.findViewById(R.id.textViewTakePhoto);
        textViewUploadPhoto = v.findViewById(R.id.textViewUploadPhoto);
        textViewCancel = v.findViewById(R.id.textViewCancel);

        // dismiss runs after the try block, so the sheet closes even if the camera call throws or
        // the field is null.
        textViewTakePhoto.setOnClickListener(view -> {
            try {
                activityRegister.openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
        // The gallery action follows the same pattern: errors are printed and the sheet still
        // closes.
        textViewUploadPhoto.setOnClickListener(view -> {
            try {
                activityRegister.openGallery();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
        textViewCancel.setOnClickListener(view -> {
            dismiss();
        });
    }
}
