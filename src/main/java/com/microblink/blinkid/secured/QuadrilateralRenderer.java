package com.microblink.blinkid.secured;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.blinkid.geometry.Quadrilateral;

/**
 * Interface for custom classes which draw quadrilateral to the canvas.
 */
public interface QuadrilateralRenderer {

    /**
     * Gets the paint object used for drawing.
     * @return paint object
     */
    Paint getPaint();

    /**
     * Draw the quadrilateral to the render target.
     * @param quadrilateral quadrilateral to draw
     * @param canvas canvas to which quadrilateral should be drawn
     */
    void draw(Quadrilateral quadrilateral, Canvas canvas);
}
