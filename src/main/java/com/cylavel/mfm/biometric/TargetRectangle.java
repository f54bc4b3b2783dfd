/*
 * Draws the framing overlay for a capture screen: a translucent radial glow over the whole view
 * with a transparent rectangular window, and four L-shaped corner brackets around that window. The
 * glow bitmap and bracket path are built on the first draw and reused afterwards; setActive
 * switches the bracket colour and width and redraws. Sizes are given in dp and converted with the
 * screen density.
 */
package com.cylavel.mfm.biometric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

public class TargetRectangle extends RelativeLayout {

    private final int inactiveColor = Android.getColor(R.color.dividerOnPrimary);
    private final int activeColor;
    private Paint paint;
    private Bitmap glowBitmap;
    private Path borderPath;
    private int boxHeight;
    private int boxInset;
    private int cornerLength;
    /**
     * Translucent white, alpha 100 of 255; also the gradient's centre colour.
     */
    private int overlayColor = Color.argb(100, 255, 255, 255);
    private float inactiveStrokeWidth;
    /**
     * Set equal to inactiveStrokeWidth in init, so switching state changes only the colour.
     */
    private float activeStrokeWidth;
    private boolean active;

    public TargetRectangle(Context context) {
        super(context);
        activeColor = Android.getColor(R.color.primary);
        init(context);
    }

    public TargetRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        activeColor = Android.getColor(R.color.primary);
        init(context);
    }

    public TargetRectangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activeColor = Android.getColor(R.color.primary);
        init(context);
    }

    private void init(Context context) {
        // RelativeLayout is a ViewGroup, which skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        paint = new Paint();
        float density = context.getResources().getDisplayMetrics().density;
        // Example at density 2: boxHeight 400 px, boxInset 60 px, cornerLength 50 px, stroke width
        // 10 px.
        boxHeight = (int) (200 * density);
        boxInset = (int) (30 * (double) density);
        cornerLength = (int) (25 * density);
        inactiveStrokeWidth = 5 * density;
        activeStrokeWidth = inactiveStrokeWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The window spans the full inner width and boxHeight minus the inset at top and bottom;
        // at density 2 that is 400 - 2*60 = 280 px tall, starting at the top padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = boxHeight - boxInset * 2;

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);

        // Built once from the view size at the first draw and not rebuilt afterwards.
        if (glowBitmap == null) {
            Paint gradientPaint = new Paint();
            // Centred on the window with a radius of half the view width; translucent white at the
            // centre fades to opaque white at that radius, and CLAMP keeps it opaque beyond.
            gradientPaint.setShader(new RadialGradient(
                getPaddingLeft() + width / 2,
                getPaddingTop() + height / 2,
                getWidth() / 2,
                overlayColor,
                0xFFFFFFFF,
                Shader.TileMode.CLAMP));
            glowBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(glowBitmap);
            Paint erasePaint = new Paint();
            erasePaint.setColor(0xFFFFFFFF);
            // CLEAR ignores the paint colour and makes the covered pixels fully transparent,
            // cutting the window out of the glow.
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            glowBitmap.eraseColor(0x00000000);
            bitmapCanvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
            bitmapCanvas.drawRect(getPaddingLeft(),
                                  getPaddingTop(),
                                  getPaddingLeft() + width,
                                  getPaddingTop() + height,
                                  erasePaint);
        }
        canvas.drawBitmap(glowBitmap, 0, 0, null);

        paint.setAlpha(0xFF);// remove transparency
        paint.setStyle(Paint.Style.STROKE);
        // The offset below is computed from inactiveStrokeWidth whichever state is drawn.
        paint.setStrokeWidth(active ? activeStrokeWidth : inactiveStrokeWidth);
        paint.setColor(active ? activeColor : inactiveColor);

        // by default line is drawn on boundary
        int offset = Math.round(inactiveStrokeWidth / 2f);
        // Corners are drawn top-left, top-right, bottom-right, bottom-left, each as a moveTo and
        // two lineTo segments of cornerLength. Each bracket is pushed outward by half the stroke
        // width so its inner edge meets the window edge; a 10 px stroke gives an offset of 5 px.
        if (borderPath == null) {
            borderPath = new Path();
            borderPath.moveTo(getPaddingLeft() - offset,
                              getPaddingTop() + cornerLength - offset);
            borderPath.lineTo(getPaddingLeft() - offset,
                              getPaddingTop() - offset);
            borderPath.lineTo(getPaddingLeft() + cornerLength - offset,
                              getPaddingTop() - offset);

            borderPath.moveTo(getPaddingLeft() + width - cornerLength + offset,
                              getPaddingTop() - offset);
            borderPath.lineTo(getPaddingLeft() + width + offset,
                              getPaddingTop() - offset);
            borderPath.lineTo(getPaddingLeft() + width + offset,
                              getPaddingTop() + cornerLength - offset);

            borderPath.moveTo(getPaddingLeft() + width + offset,
                              getPaddingTop() + height - cornerLength + offset);
            borderPath.lineTo(getPaddingLeft() + width + offset,
                              getPaddingTop() + height + offset);
            borderPath.lineTo(getPaddingLeft() + width - cornerLength + offset,
                              getPaddingTop() + height + offset);

            borderPath.moveTo(getPaddingLeft() + cornerLength - offset,
                              getPaddingTop() + height + offset);
            borderPath.lineTo(getPaddingLeft() - offset,
                              getPaddingTop() + height + offset);
            borderPath.lineTo(getPaddingLeft() - offset,
                              getPaddingTop() + height - cornerLength + offset);

        }
        canvas.drawPath(borderPath, paint);
    }
}
