/*
 * Keeps the image transform in one Matrix that pinch-zoom and one-finger drag both post onto.
 * resetImage rebuilds that matrix to fit the image, centered, into the view, and it runs whenever
 * the drawable or the view size changes.
 */
package com.fendevan.jingdu.imgshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms with two fingers and pans with one.
 */
public class ZoomableImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector detector;
	private float lastX, lastY;

	public ZoomableImageView(Context context) {
		super(context);
		// setImageMatrix only takes effect under the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scaling happens about the fingers' focus point, so the spot under the fingers
				// stays put. A factor of 1.1 at focus (100,100) moves a point at (200,100) to
				// (210,100).
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	// Back to the image fitted in the view.
	public void resetImage() {
		Drawable d = getDrawable();
		matrix.reset();
		if (d != null) {
			// With no drawable the matrix stays at identity. Otherwise the whole image is scaled
			// to fit inside the view, keeping its aspect ratio, and centered.
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Only a single-finger move pans. Moves with two fingers are left to the scale detector.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// The last position is updated on every event, down included, so each move pans by the
		// distance since the previous event.
		lastX = event.getX();
		lastY = event.getY();
		// Every event is consumed, so the later move and up events keep arriving.
		return true;
	}
}
