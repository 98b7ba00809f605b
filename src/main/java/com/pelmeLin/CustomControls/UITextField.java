/*
 * An edit field that loads its typeface from an asset named by the fontFamily attribute. While the
 * stored language preference is "ar", it sets its gravity to END when the text has any ASCII
 * letter and to START otherwise. Unlike the emoji-filtering variant, it has no input filter. The
 * watcher is registered in two places: the one-argument constructor adds it directly, and the XML
 * constructors get it through the private setCustomFont, so each construction path registers it
 * once.
 */
package com.pelmeLin.CustomControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//UITextField class for uitextfield class and its property
@SuppressLint("AppCompatCustomView")
public class UITextField extends AppCompatEditText implements TextWatcher {

    Context contextMain;

    public UITextField(Context context) {
        super(context);
        contextMain = context;
        this.addTextChangedListener(this);
    }


    public UITextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextMain = context;
        setCustomFont(context, attrs);
    }

    public UITextField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextMain = context;
        setCustomFont(context, attrs);
    }

    public UITextField(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle);
        contextMain = context;
        setCustomFont(context, attrs);
    }


    private void setCustomFont(Context ctx, AttributeSet attrs) {
        contextMain = ctx;
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String customFont = typedArray.getString(R.styleable.CustomControl_fontFamily);
        setCustomFont(ctx, customFont);
        // The watcher is added here, after the font load and whatever its result, because the XML
        // constructors do not add it themselves.
        this.addTextChangedListener(this);
        typedArray.recycle();


    }

    public boolean setCustomFont(Context ctx, String asset) {
        contextMain = ctx;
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

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Because find runs on the full text, one Latin letter anywhere is enough: "abc" and "x1"
        // give END, while "123" and an empty field give START.
        Pattern patt = Pattern.compile("[a-zA-Z]+");
        Matcher m = patt.matcher(Objects.requireNonNull(UITextField.this.getText()).toString());
        // A new Session reads "Lang" on each change; values other than "ar" leave the gravity
        // untouched.
        String lang = new Session(getContext()).getPrefValue("Lang");
        if (lang.equals("ar")) {

            if (m.find()) {
                this.setGravity(Gravity.END);
            } else {
                this.setGravity(Gravity.START);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
