/*
 * Draws a fixed-size focus marker: a faint outer ring, a smaller opaque inner ring and a
 * horizontal bar across the inner ring, all white with a black shadow. Sizes are computed once in
 * density-scaled pixels when the view is constructed. onMeasure reports those sizes regardless of
 * the parent's constraints. onDraw reuses a lazily created Paint and Path.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class FocusRectangleView extends View{
	static final int DEFAULT_WIDTH = 72;
	static final int DEFAULT_HEIGHT = 72;
	private static final float OUTER_STROKE_WIDTH_DP = 2;
	private static final float INNER_STROKE_WIDTH_DP = 3;
	private static final int OUTER_ALPHA = 242;
	private static final int FULL_ALPHA = 255;
	private int width;
	private int height;

	private Path path;
	private Paint paint;
	private float outerStrokeWidth;
	private float innerStrokeWidth;
	private float outerRadius;
	private float innerRadius;

	public FocusRectangleView(Context context) {
		super(context);
		initDimensions(context);
	}

	public FocusRectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions(context);
	}

	public FocusRectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDimensions(context);
	}

	private void initDimensions(Context context) {
		Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		width = (int)(DEFAULT_WIDTH * outMetrics.density);
		height = (int)(DEFAULT_HEIGHT * outMetrics.density);
		outerStrokeWidth = OUTER_STROKE_WIDTH_DP * outMetrics.density;
		innerStrokeWidth = INNER_STROKE_WIDTH_DP * outMetrics.density;
		// Example at density 2: width is 144 and the strokes are 4 and 6. The outer radius is then
		// 70, which keeps the outer stroke inside the view, and the inner radius is 27.6.
		outerRadius = (width - outerStrokeWidth)/2;
		innerRadius = (width - innerStrokeWidth)/5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs and measures itself as the scaled 72 dp square.
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
			path = new Path();
		}
		// Paint settings are reapplied on every draw because alpha and stroke width change between
		// the two circles.
		paint.setShadowLayer(1, 1, -1, Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(outerStrokeWidth);
		paint.setAlpha(OUTER_ALPHA);
		canvas.drawCircle(width/2f, height/2f, outerRadius, paint);
		paint.setStrokeWidth(innerStrokeWidth);
		paint.setAlpha(FULL_ALPHA);
		canvas.drawCircle(width/2f, height/2f, innerRadius, paint);
		path.reset();
		// The bar is inset by the inner stroke width at each end, so it stops short of the inner
		// ring.
		path.moveTo(width/2f-innerRadius+innerStrokeWidth, height/2f);
		path.lineTo(width/2f+innerRadius-innerStrokeWidth, height/2f);
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}
