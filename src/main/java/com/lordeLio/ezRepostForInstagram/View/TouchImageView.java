/*
 * Pans and pinch-zooms the drawable by rebuilding the image matrix in onDraw from three values:
 * mZoom, clamped to 1..4, and the centre point mX, mY. onTouchEvent feeds every event to both
 * detectors. Pinches change mZoom and drags shift the centre, and both then go through move, which
 * clamps the centre so the visible window stays inside the image, redraws and notifies the
 * listener. scale() is the fit-inside scale times mZoom, and shown() is the fraction of the width
 * or height that is visible.
 */
package com.lordeLio.ezRepostForInstagram.View;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 4;
	// mX, mY: the image's point at the view's centre, as fractions of its size
	private float mZoom = 1, mX = 0.5f, mY = 0.5f;
	private final ScaleGestureDetector mScaler;
	private final GestureDetector mDragger;
	private OnTouchImageViewListener mListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the product, so a zoom of 3.5 times a factor of 1.5, which is 5.25,
				// becomes 4.
				mZoom = Math.max(1, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				// A zero move reclamps the centre to the window that the new zoom leaves visible.
				return move(0, 0);
			}
		});
		mDragger = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags are ignored while a pinch is in progress.
				return !mScaler.isInProgress() && move(dx, dy);
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		mListener = listener;
	}

	public float getCurrentZoom() {
		return mZoom;
	}

	public boolean isZoomed() {
		return mZoom != 1;
	}

	public PointF getScrollPosition() {
		return new PointF(mX, mY);
	}

	public RectF getZoomedRect() {
		float w = shown(true) / 2, h = shown(false) / 2;
		return new RectF(mX - w, mY - h, mX + w, mY + h);
	}

	private float scale() {
		// For a 400x400 view and an 800x400 image, min(0.5, 1) = 0.5, which a zoom of 2 makes 1.
		return Math.min(getWidth() / (float) getDrawable().getIntrinsicWidth(), getHeight() / (float) getDrawable().getIntrinsicHeight()) * mZoom;
	}

	private float shown(boolean x) {
		// With that example the width gives 0.5 / 1, so half the width shows, and the height gives
		// min(1, 1), so all of it shows; with no drawable the result is 1.
		return getDrawable() == null ? 1 : Math.min(1, (x ? getWidth() / (float) getDrawable().getIntrinsicWidth() : getHeight() / (float) getDrawable().getIntrinsicHeight()) / scale());
	}

	private boolean move(float dx, float dy) {
		float w = shown(true), h = shown(false);
		// A pixel drag becomes a fraction of the image: with w 0.5 and a 400-pixel view, dx 40
		// adds 0.05, and mX stays within [0.25, 0.75].
		mX = Math.max(w / 2, Math.min(1 - w / 2, mX + dx * w / getWidth()));
		mY = Math.max(h / 2, Math.min(1 - h / 2, mY + dy * h / getHeight()));
		invalidate();
		if (mListener != null)
			mListener.onMove();
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		mScaler.onTouchEvent(event);
		mDragger.onTouchEvent(event);
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			Matrix m = new Matrix();
			m.setScale(scale(), scale());
			// Shifts the image so that its point (mX, mY) lands at the centre of the view.
			m.postTranslate(getWidth() / 2f - mX * getDrawable().getIntrinsicWidth() * scale(), getHeight() / 2f - mY * getDrawable().getIntrinsicHeight() * scale());
			setImageMatrix(m);
		}
		super.onDraw(canvas);
	}
}
