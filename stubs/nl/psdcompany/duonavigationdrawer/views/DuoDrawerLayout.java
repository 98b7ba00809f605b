package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the DuoNavigationDrawer library's layout (not served here): a DrawerLayout, so
 * its first child is the content and a child with layout_gravity="start" is the menu, which
 * openDrawer and closeDrawer show and hide at once, with no slide.
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void openDrawer(int gravity) {
        openDrawer(gravity, false);
    }

    @Override
    public void closeDrawer(int gravity) {
        closeDrawer(gravity, false);
    }
}
