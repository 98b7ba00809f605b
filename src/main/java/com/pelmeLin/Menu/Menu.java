package com.pelmeLin.Menu;

import android.graphics.drawable.Drawable;

/**
 * One row of the drawer menu: its title and icon.
 */
public class Menu {

    private final String text;
    private final Drawable drawable;

    public Menu(String text, Drawable drawable) {
        this.text = text;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
