/*
 * Base activity for screens that need a connection. On creation it turns on edge-to-edge drawing
 * from API 35 and sends the user to ActivityOffline when ServerUtility reports no network. Its
 * setContentView(View) override gives the content a bottom margin equal to the system-bar inset
 * and lets hidden bars come back on swipe.
 */
package com.pelmeLin.Ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.Utility.ServerUtility;

public class BaseNetworkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With decor fitting off, content is laid out under the status and navigation bars, so
        // screens must apply insets themselves, as the VANILLA_ICE_CREAM listeners in the
        // subclasses do.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        if (!ServerUtility.isOnline(this)) {
            Intent intent = new Intent(this, ActivityOffline.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
            // the offline screen starts. This method does not return early, so the subclass's
            // onCreate still runs to its end afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Only the View overload is overridden. setContentView called with a layout id, as the
     * subclasses here do, goes straight to AppCompatActivity and skips this inset and bar
     * handling.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        try {
            ViewCompat.setOnApplyWindowInsetsListener(view,(v, insets) -> {
                // Get the insets for system bars (e.g., navigation bar)
                androidx.core.graphics.Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Apply the bottom inset to the main container's margin
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = systemBarsInsets.bottom;
                view.setLayoutParams(layoutParams);

                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        } catch (Exception e) {
            e.printStackTrace(); // Prevent crashes if an exception occurs
        }

        // Hidden system bars reappear temporarily on swipe
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }


    }
}
