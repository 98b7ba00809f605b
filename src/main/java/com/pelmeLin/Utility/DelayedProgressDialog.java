package com.pelmeLin.Utility;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A spinner over the screen while a request runs. It appears only when the request takes longer
 * than DELAY_MILLIS, so quick answers do not flash it; hide works whether it is pending, showing
 * or already gone. Not cancelable unless the caller says so.
 */
public class DelayedProgressDialog extends DialogFragment {

    private static final long DELAY_MILLIS = 500;
    private static final String TAG = "DelayedProgressDialog";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingShow;
    private boolean shown;

    public DelayedProgressDialog() {
        setCancelable(false);
    }

    void showDelayed(FragmentManager fragmentManager) {
        if (pendingShow != null || shown) {
            return;
        }
        pendingShow = () -> {
            pendingShow = null;
            // A screen that is saving its state or gone can no longer take the dialog.
            if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
                shown = true;
                show(fragmentManager, TAG);
            }
        };
        handler.postDelayed(pendingShow, DELAY_MILLIS);
    }

    void hide() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (shown) {
            shown = false;
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(requireContext()));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
