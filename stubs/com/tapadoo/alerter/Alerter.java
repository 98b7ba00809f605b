package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Alerter library (not served here): an alert bar with the given text at the
 * top of the activity's window. A click on it runs the given listener and closes the alert.
 */
public final class Alerter {

    private final Activity activity;
    private final TextView alert;
    private View.OnClickListener onClickListener;

    private Alerter(Activity activity) {
        this.activity = activity;
        alert = new TextView(activity);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        alert.setPadding(padding, padding * 2, padding, padding);
        alert.setTextColor(Color.WHITE);
        alert.setBackgroundColor(Color.DKGRAY);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setText(CharSequence text) {
        alert.setText(text);
        return this;
    }

    public Alerter setTextTypeface(Typeface typeface) {
        alert.setTypeface(typeface);
        return this;
    }

    /** The bar has no icon: nothing to hide. */
    public Alerter hideIcon() {
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public Alerter setBackgroundColorInt(int color) {
        alert.setBackgroundColor(color);
        return this;
    }

    public void show() {
        alert.setOnClickListener(view -> {
            ((ViewGroup) view.getParent()).removeView(view);
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(alert, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
