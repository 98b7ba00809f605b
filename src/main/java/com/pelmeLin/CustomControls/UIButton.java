/*
 * A button that takes its typeface from an asset file named by the fontFamily attribute of the
 * CustomControl styleable. The XML constructors read that attribute and pass the name to the
 * public setCustomFont overload, which loads the asset and applies it. The one-argument
 * constructor sets no font, and callers can apply one later through the public overload.
 */
package com.pelmeLin.CustomControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.pelmeLin.R;

//UIButton class for uibutton class and its property
@SuppressLint("AppCompatCustomView")
public class UIButton extends AppCompatButton {

    public UIButton(Context context) {
        super(context);
    }


    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(context, attrs);
    }

    public UIButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setCustomFont(context, attrs);
    }

    public UIButton(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle);

        setCustomFont(context, attrs);
    }


    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Only the fontFamily entry is read; the TypedArray is recycled after the font load and
        // not touched again.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String customFont = typedArray.getString(R.styleable.CustomControl_fontFamily);
        setCustomFont(ctx, customFont);
        typedArray.recycle();


    }

    /**
     * Returns true once the typeface is set. Any exception from createFromAsset, such as a path
     * with no matching asset, is logged and gives false, leaving the current typeface in place.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e("Button Font Error:", "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(typeface);
        return true;
    }
}
