/*
 * Draws a blue badge icon into any rectangle on a canvas, scaling a shape designed in a 28x28
 * space to the requested width and height. The paints, matrices and path are created on the first
 * drawIcon call on an instance and reused on every later call, and each call resets them before
 * use. The shape is two closed contours filled with the even-odd rule, so the inner contour is cut
 * out of the outer one. Every canvas.save is matched by a restore, so the caller's canvas state is
 * unchanged afterwards.
 */
package com.microblink.blinkid.secured;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

public final class BadgeIconDrawer {

	/**
	 * Static, so one buffer of four x,y pairs is shared by all instances and mapped in place.
	 */
	private static final float[] pointBuffer = new float[8];
	private Matrix inverseMatrix;
	private Matrix transformMatrix;
	private Matrix canvasMatrix;
	private Paint basePaint;
	private Paint fillPaint;
	private Paint clearPaint;
	private Path path;
	private Typeface typeface;
	/**
	 * Stays false until the first drawIcon, and until then every paint, matrix and path field is
	 * null.
	 */
	private boolean initialized;
	
	/**
	 * This method draws badge icon on given canvas within given bounds.
	 * @param canvas canvas to draw into
	 * @param top_left_x X coordinate of top left corner of region in which logo will be rendered
	 * @param top_left_y Y coordinate of top left corner of region in which logo will be rendered
	 * @param width width of region in which logo will be drawn
	 * @param height height of region in which logo will be drawn
	 */
	public final void drawIcon(final Canvas canvas, final int top_left_x, final int top_left_y, final int width, final int height) {
		{ // init
			// The flag is set before the objects are created, and later calls skip this block and
			// reuse the same instances.
			if (!initialized) {
				initialized = true;
				{
					basePaint = new Paint();
					typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
				}
				{
					clearPaint = new Paint();
					transformMatrix = new Matrix();
				}
				{
					fillPaint = new Paint();
					path = new Path();
					inverseMatrix = new Matrix();
				}
			}			
		}
		
		// icon is designed in a 28x28 coordinate space
		canvas.save();
		canvas.translate(top_left_x, top_left_y);
		// For example, width 56 and height 28 give scales 2 and 1, so design point (28, 14) lands
		// at (top_left_x + 56, top_left_y + 14).
		canvas.scale(width / 28.0f, height / 28.0f);
		
		// Reset first so no settings from a previous call carry over. Typeface is set twice and
		// the serif one set later wins, though the text settings have no effect on the path fill.
		basePaint.reset();
		basePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		basePaint.setStyle(Paint.Style.FILL);
		basePaint.setTypeface(Typeface.DEFAULT);
		basePaint.setColor(0xFF000000);
		basePaint.setTextSize(16.0f);
		basePaint.setTypeface(typeface);
		basePaint.setStrikeThruText(false);
		basePaint.setUnderlineText(false);

		canvas.save();
		clearPaint.reset();
		// Copies every basePaint setting and then makes it fully transparent, serving only as the
		// template that fillPaint copies.
		clearPaint.set(basePaint);
		clearPaint.setColor(0x00000000);

		// Identity after reset, so the concat leaves the canvas unchanged and canvasMatrix records
		// just the translate and scale.
		transformMatrix.reset();

		canvas.concat(transformMatrix);
		canvasMatrix = canvas.getMatrix();

		{
			canvas.save();
			fillPaint.reset();
			fillPaint.set(clearPaint);
			// Opaque blue, since the high byte 0xFF is the alpha.
			fillPaint.setColor(0xFF0062F2);
			path.reset();
			// Outer contour with rounded corners, spanning roughly 0 to 28 on both axes.
			path.moveTo(24.3827f, 5.074760f);
			path.lineTo(27.551498f, 12.983200f);
			path.cubicTo(27.6857f, 13.317500f, 27.752499f, 13.674900f, 27.748299f, 14.035100f);
			path.cubicTo(27.744200f, 14.395300f, 27.669000f, 14.751100f, 27.527000f, 15.082200f);
			path.lineTo(24.173700f, 22.916899f);
			path.cubicTo(24.032200f, 23.247700f, 23.826899f, 23.547300f, 23.569500f, 23.798700f);
			path.cubicTo(23.312199f, 24.050100f, 23.007900f, 24.248299f, 22.673899f, 24.382100f);
			path.lineTo(14.762700f, 27.551498f);
			path.cubicTo(14.428699f, 27.685400f, 14.071600f, 27.752000f, 13.711800f, 27.748001f);
			path.cubicTo(13.351900f, 27.743700f, 12.996400f, 27.668798f, 12.665600f, 27.527000f);
			path.lineTo(4.830680f, 24.173199f);
			path.cubicTo(4.162820f, 23.887100f, 3.635810f, 23.347700f, 3.365450f, 22.673399f);
			path.lineTo(0.196661f, 14.762400f);
			path.cubicTo(0.062792f, 14.428499f, -0.003994f, 14.071500f, 0.000185f, 13.711800f);
			path.cubicTo(0.004364f, 13.352000f, 0.079419f, 12.996599f, 0.221010f, 12.665899f);
			path.lineTo(3.574390f, 4.830550f);
			path.cubicTo(3.860420f, 4.162740f, 4.399880f, 3.635760f, 5.074230f, 3.365400f);
			path.lineTo(12.985399f, 0.196649f);
			path.cubicTo(13.319400f, 0.062764f, 13.676600f, -0.003994f, 14.036400f, 0.000185f);
			path.cubicTo(14.396299f, 0.004364f, 14.751800f, 0.079399f, 15.082600f, 0.221005f);
			path.lineTo(22.917400f, 3.574340f);
			path.cubicTo(23.248299f, 3.715900f, 23.548000f, 3.921260f, 23.799400f, 4.178710f);
			path.cubicTo(24.050800f, 4.436180f, 24.249000f, 4.740650f, 24.382700f, 5.074760f);
			path.close();
			// Inner contour lying wholly inside the outer one, which becomes a hole under the
			// even-odd fill.
			path.moveTo(19.824799f, 19.301600f);
			path.cubicTo(20.434300f, 18.988000f, 21.099200f, 18.645899f, 21.828499f, 18.246399f);
			path.cubicTo(23.030300f, 17.591400f, 23.904500f, 16.458800f, 24.126299f, 15.423100f);
			path.cubicTo(24.369900f, 14.377100f, 23.958399f, 13.428499f, 23.132800f, 12.908100f);
			path.cubicTo(21.248001f, 11.700800f, 20.473900f, 10.196300f, 19.302900f, 7.920720f);
			path.cubicTo(18.989399f, 7.311480f, 18.647500f, 6.647000f, 18.248200f, 5.918120f);
			path.cubicTo(17.596400f, 4.715730f, 16.463800f, 3.840210f, 15.428100f, 3.620370f);
			path.cubicTo(14.382001f, 3.376190f, 13.433399f, 3.788300f, 12.913001f, 4.613820f);
			path.cubicTo(11.705899f, 6.498190f, 10.201900f, 7.271980f, 7.927030f, 8.442300f);
			path.cubicTo(7.317380f, 8.755950f, 6.652370f, 9.098080f, 5.922860f, 9.497700f);
			path.cubicTo(4.720450f, 10.153399f, 3.845540f, 11.285900f, 3.625040f, 12.321600f);
			path.cubicTo(3.381490f, 13.367001f, 3.792970f, 14.316199f, 4.618510f, 14.836000f);
			path.cubicTo(6.503340f, 16.043299f, 7.277480f, 17.547800f, 8.448430f, 19.823399f);
			path.cubicTo(8.761909f, 20.432600f, 9.103829f, 21.097100f, 9.503119f, 21.826000f);
			path.cubicTo(10.155001f, 23.028399f, 11.287499f, 23.903900f, 12.323299f, 24.123700f);
			path.cubicTo(13.369300f, 24.367899f, 14.317900f, 23.956400f, 14.838400f, 23.130900f);
			path.cubicTo(16.045500f, 21.2459f, 17.549700f, 20.472100f, 19.824799f, 19.301600f);
			path.close();
			inverseMatrix.reset();
			// invert returns false for a non-invertible matrix, such as when width or height is
			// zero. In that case inverseMatrix keeps the identity from the reset above.
			canvasMatrix.invert(inverseMatrix);
			inverseMatrix.preConcat(canvasMatrix);
			inverseMatrix.mapPoints(pointBuffer);
			// Must be set before drawPath; with the default winding fill the inner contour might
			// be filled instead of left as a hole.
			path.setFillType(Path.FillType.EVEN_ODD);
			canvas.drawPath(path, fillPaint);
			// Matches the save made before the fill paint was set up.
			canvas.restore();
		}
		// Matches the save made before clearPaint was prepared.
		canvas.restore();

		// Matches the first save, undoing the translate and scale.
		canvas.restore();
	}
}
