/*
 * An edit field that sets its typeface from an asset named in XML, blocks typed or pasted emoji,
 * and, while the stored language preference is "ar", changes its gravity according to the text it
 * holds. Every constructor calls init, so each instance gets the emoji filter and listens to its
 * own text changes, while only the three XML constructors read the font attribute. Font loading
 * follows the same path as the other custom controls: the private overload reads fontFamily, and
 * the public one loads and applies the asset, returning false on failure.
 */
package com.pelmeLin.CustomControls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIPureTextField extends AppCompatEditText implements TextWatcher {

    Context contextMain;


    public UIPureTextField(Context context) {
        super(context);
        contextMain = context;
        init();
    }

    public UIPureTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextMain = context;
        setCustomFont(context, attrs);
        init();
    }

    public UIPureTextField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextMain = context;
        setCustomFont(context, attrs);
        init();
    }

    public UIPureTextField(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle);
        contextMain = context;
        setCustomFont(context, attrs);
        init();
    }


    private void setCustomFont(Context ctx, AttributeSet attrs) {
        contextMain = ctx;
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String customFont = typedArray.getString(R.styleable.CustomControl_fontFamily);
        setCustomFont(ctx, customFont);
        typedArray.recycle();


    }

    /**
     * Also stores ctx in contextMain before loading; a failed load leaves the typeface unchanged
     * and returns false.
     */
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


    private void init() {
        // The emoji filter is appended to the existing array, so any filter set from XML, such as a
        // maxLength limit, is kept.
        InputFilter[] current = getFilters();
        // With one XML filter, current has length 1 and the copy has length 2, so the emoji filter
        // fills slot 1 after the existing one.
        InputFilter[] filters = Arrays.copyOf(current, current.length + 1);
        filters[current.length] = new EmojiExcludeFilter();
        setFilters(filters);
        // The field is its own watcher, so onTextChanged runs after every edit, including
        // programmatic setText calls.
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Pattern patt = Pattern.compile("[a-zA-Z]+");
        // The whole current text is matched, not only the changed range, and find succeeds on any
        // single ASCII letter. "abc" or "x1" gives END, while "123" or an empty field gives START.
        Matcher m = patt.matcher(Objects.requireNonNull(UIPureTextField.this.getText()).toString());
        // The language is read from a new Session on every change; for any value other than "ar"
        // the gravity is left as it was.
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

    /**
     * Checks every char in the inserted range source[start, end), where emoji arrive as surrogate
     * pairs or other-symbol chars. A single match rejects the whole insertion, so pasting "hi"
     * followed by an emoji inserts nothing.
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                    return ""; //match this rule so remove this emoji character
                }
            }
            return null; // keep original
        }
    }

}
