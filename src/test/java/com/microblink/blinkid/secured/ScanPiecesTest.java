/*
 * Checks two views under Robolectric with native graphics, so drawing produces real pixels. A
 * badge drawer must scale its design into the bounds it is given and leave everything outside
 * untouched. A layout must give every child the full measured size, placed at the layout's own
 * origin.
 */
package com.microblink.blinkid.secured;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The document-scan library's badge drawer and full-size layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPiecesTest {

    /**
     * The opaque colour expected where the badge is filled; a pixel still transparent reads as 0,
     * which the hole and outside checks rely on.
     */
    private static final int BLUE = 0xFF0062F2;

    @Test
    public void badgeIsScaledIntoTheGivenBounds() {
        // The bitmap is larger than the bounds, so pixels left of and around the badge can be
        // checked as untouched.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // 56 px wide: two pixels per design unit, offset by (10, 20)
        new BadgeIconDrawer().drawIcon(new Canvas(bitmap), 10, 20, 56, 56);

        // Design (1.5, 14) at two pixels per unit lands at (10 + 3, 20 + 28) = (13, 48).
        assertEquals(BLUE, bitmap.getPixel(10 + 3, 20 + 28));   // outer ring, design (1.5, 14)
        assertEquals(0, bitmap.getPixel(10 + 28, 20 + 28));     // inner contour is a hole
        assertEquals(0, bitmap.getPixel(10 + 1, 20 + 1));       // outside the octagon's corner
        assertEquals(0, bitmap.getPixel(5, 20 + 28));           // left of the bounds
        assertEquals(BLUE, bitmap.getPixel(10 + 52, 20 + 28));  // right ring, design (26, 14)
    }

    @Test
    public void everyChildFillsTheWholeLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullSizeLayout layout = new FullSizeLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        layout.addView(first);
        layout.addView(second);

        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // These coordinates give the same 300 by 200 box as measured. Child positions are relative
        // to the layout, so both children still start at (0, 0).
        layout.layout(40, 50, 340, 250);

        for (View child : new View[] {first, second}) {
            assertEquals(0, child.getLeft());
            assertEquals(0, child.getTop());
            assertEquals(300, child.getWidth());
            assertEquals(200, child.getHeight());
        }
    }
}
