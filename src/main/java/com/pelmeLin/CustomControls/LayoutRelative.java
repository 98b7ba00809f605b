/*
 * A RelativeLayout with pass-through constructors whose only change is in measuring, where the
 * height the parent offers plays no part in the size it takes.
 */
package com.pelmeLin.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRelative extends RelativeLayout {

    public LayoutRelative(Context context) {
        super(context);

    }

    public LayoutRelative(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LayoutRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LayoutRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    // Uses the width spec for both dimensions so the layout is square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a width spec of exactly 300px the height spec also becomes exactly 300px, whatever
        // heightMeasureSpec held.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
