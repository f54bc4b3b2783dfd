/*
 * Draws the capture overlay and gates check detection. The activity sets the header and the hint;
 * showHint also switches detection on or off, and isDetecting tells whether a frame should be
 * examined. onCornersDetected stores a copy of the corners only while detecting, and
 * onPictureCaptured stops detection; both use postInvalidate, so they may be called off the UI
 * thread. onDraw reads the corner array once, draws the closed outline and the two text lines. A
 * tap is handed to VertifiCameraActivity.focusAt.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

/**
 * Overlay over the Vertifi preview, sized to the preview in preview pixels: the header at the top,
 * a hint at the bottom and the outline of the check found in the preview frames. Frames are
 * examined only while it is detecting.
 */
class DocumentCaptureListener extends View {
	private static final float TEXT_SIZE_SP = 18;
	private static final float OUTLINE_WIDTH_DP = 3;

	/**
	 * Fixed at creation; drawing in this class uses getWidth and getHeight instead.
	 */
	final int previewWidth;
	final int previewHeight;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outline = new Path();

	private String header;
	private String hint;
	/**
	 * volatile, so a check made from another thread sees the latest value.
	 */
	private volatile boolean detecting;
	/**
	 * Corners in the order top-left, top-right, bottom-right, bottom-left; null when none is
	 * shown.
	 */
	private Point[] corners;

	DocumentCaptureListener(Context context, int previewWidth, int previewHeight) {
		super(context);
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Sizes are converted from sp and dp to pixels once, using the display metrics, so the
		// text follows the user's font scale.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics()));
		textPaint.setShadowLayer(2, 1, 1, Color.BLACK);

		outlinePaint.setColor(Color.GREEN);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OUTLINE_WIDTH_DP, getResources().getDisplayMetrics()));
	}

	void setHeader(String header) {
		this.header = header;
		// invalidate must run on the UI thread, so setHeader and showHint are called there; the
		// detection callbacks below use postInvalidate instead.
		invalidate();
	}

	/**
	 * @param detecting whether preview frames are examined for the check from now on
	 */
	void showHint(String hint, boolean detecting) {
		this.hint = hint;
		this.detecting = detecting;
		if (!detecting) {
			// Turning detection off also drops the outline, so a stale check shape never stays on
			// screen.
			corners = null;
		}
		invalidate();
	}

	boolean isDetecting() {
		return detecting;
	}

	/**
	 * The picture is taken: detection stops and the outline is cleared.
	 */
	void onPictureCaptured() {
		detecting = false;
		corners = null;
		postInvalidate();
	}

	void onCornersDetected(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
		// All-zero corners mean nothing was found.
		final boolean found = topLeft.x != 0 || topLeft.y != 0 || bottomRight.x != 0 || bottomRight.y != 0;
		// Only topLeft and bottomRight are tested: if both are (0,0) the result counts as not
		// found, even when the other two corners are set. Copies are stored, so the caller can
		// reuse its Point objects. A result that arrives after detection stopped is dropped, which
		// keeps the outline cleared by onPictureCaptured.
		corners = found && detecting
				? new Point[]{new Point(topLeft), new Point(topRight), new Point(bottomRight), new Point(bottomLeft)}
				: null;
		postInvalidate();
	}

	/**
	 * A tap focuses the camera there, then the picture is taken.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Focus is triggered only when the finger lifts; returning true for every event, including
		// ACTION_DOWN, keeps the rest of the gesture coming to this view.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			((VertifiCameraActivity) getContext()).focusAt(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read once into a local, because another thread can replace the field while drawing is in
		// progress.
		final Point[] shown = corners;
		if (shown != null) {
			outline.reset();
			outline.moveTo(shown[0].x, shown[0].y);
			// Lines run through the corners in their stored order and close back to the first one,
			// giving a four-sided outline.
			for (int i = 1; i < shown.length; i++) {
				outline.lineTo(shown[i].x, shown[i].y);
			}
			outline.close();
			canvas.drawPath(outline, outlinePaint);
		}
		final float lineHeight = textPaint.getFontSpacing();
		if (StringUtils.isNotEmpty(header)) {
			// Example: with a font spacing of 50 px, the header baseline is at y 75 and the hint
			// baseline at the view height minus 50.
			canvas.drawText(header, getWidth() / 2f, lineHeight * 1.5f, textPaint);
		}
		if (StringUtils.isNotEmpty(hint)) {
			canvas.drawText(hint, getWidth() / 2f, getHeight() - lineHeight, textPaint);
		}
	}
}
