/*
 * A text view that applies a font loaded from assets, taking the asset path from the CustomControl
 * fontFamily attribute when it is built from XML. Each XML constructor reads the attribute through
 * the private setCustomFont and passes the name to the public overload, which creates the typeface
 * and sets it. A label built in code keeps its default typeface until that overload is called.
 */
package com.pelmeLin.CustomControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelmeLin.R;

//UILabel class for uilabel class and its property
@SuppressLint("AppCompatCustomView")
public class UILabel extends AppCompatTextView {


    public UILabel(Context context) {
        super(context);
    }

    public UILabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(context, attrs);
    }

    public UILabel(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setCustomFont(context, attrs);
    }

    public UILabel(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }


    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Attributes are resolved against the CustomControl styleable, and only its fontFamily
        // entry is used.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String customFont = typedArray.getString(R.styleable.CustomControl_fontFamily);
        setCustomFont(ctx, customFont);
        typedArray.recycle();


    }

    /**
     * On failure the error is logged under a label tag and false is returned, so the label keeps
     * whatever typeface it had.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e("Label Font Error:", "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(typeface);
        return true;
    }
}
