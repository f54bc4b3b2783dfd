/*
 * Horizontal progress bar made of one child view whose layout weight, out of a weight sum of 100,
 * sets its width. In determinate mode the weight is the clamped progress. In back-indeterminate
 * mode it is fixed at 60, and a PropertyAnimation runs again and again. Each animation starts from
 * dispatchDraw when none is running. Its end listener clears animator and invalidates, which draws
 * again and starts the next one. Mode and progress are saved under the view's id and restored only
 * if no mode was set since construction.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.animation.PropertyAnimation;
import com.cylavel.mfm.app_core.R;

/**
 * A simple progress bar, mainly a facade for one of these modes:<br>
 * <b>DETERMINATE</b> - using {@link #setProgress(float)}.<br>
 * <b>BACK_INDETERMINATE</b> - using {@link #setBackIndeterminate()}.<br>
 */
public class MfmProgressBar extends LinearLayout {

    private static enum Mode {
        DETERMINATE,    // Percent indicator using setProgress
        INDETERMINATE,
        BACK_INDETERMINATE,   // Backward looking animation
    }

    private static final float SWEEP_MIN_DEGREES = 240;
    private static final float SWEEP_MAX_DEGREES = 360;
    /**
     * Used as a layout weight, so the bar covers 60 of the 100 parts of the width.
     */
    private static final float BACK_SWEEP_DEGREES = 60;

    private Mode mode;
    private PropertyAnimation animator;
    private View bar;
    /**
     * Clamped to 0 to 100, the same scale as the weight sum.
     */
    private float progress;

    /* Current animation speed, in dp per second */
    private float sweepAngle = SWEEP_MIN_DEGREES;

    public MfmProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public MfmProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MfmProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        // With a sum of 100 a weight acts as a percentage: progress 25 gives the bar a quarter of
        // the width.
        setWeightSum(100);

        bar = new View(context);
        bar.setBackgroundColor(Android.getColor(R.color.progressBar));
        // Hidden until a mode is chosen.
        bar.setVisibility(GONE);
        // Width 0 lets the weight decide the actual width; -1 makes the height fill the parent.
        addView(bar, new LayoutParams(0, -1));
    }

    public void setProgress(float progress) {
        // Stops any running back animation. Since mode becomes DETERMINATE, dispatchDraw will not
        // start another.
        if (null != animator) {
            animator.cancel();
            animator = null;
        }

        // limit value
        if (progress < 0) progress = 0;
        else if (progress > 100) progress = 100;
        this.progress = progress;

        mode = Mode.DETERMINATE;
        ((LayoutParams) bar.getLayoutParams()).weight = this.progress;
        // Puts the bar back at the left edge for the determinate display.
        bar.setX(0);
        bar.setVisibility(VISIBLE);
        invalidate();
        bar.requestLayout();
    }

    public void setBackIndeterminate() {
        // Repeated calls return early, so a running animation is not restarted.
        if (mode == Mode.BACK_INDETERMINATE) return;
        mode = Mode.BACK_INDETERMINATE;
        ((LayoutParams) bar.getLayoutParams()).weight = BACK_SWEEP_DEGREES;
        bar.setVisibility(VISIBLE);
        invalidate();
        bar.requestLayout();
    }

    private void startBackAnimation() {
        if (null != animator) animator.cancel();
        // The animated value runs from the full width down to minus 0.6 of it.
        animator = PropertyAnimation.ofFloat(bar, "", getWidth(), -getWidth() * 0.6F);

        // calculate duration to maintain constant velocity
        if (getWidth() == 0) animator.setDuration(10);
        else {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Duration is the width in dp divided by sweepAngle, in seconds. For example, 1080 px
            // at density 3 is 360 dp, so 360 / 240 * 1000 gives 1500 ms, and the next run at 360
            // gives 1000 ms.
            animator.setDuration(Math.max(10, (long) (getWidth() / metrics.density / sweepAngle * 1000)));
            // Alternates between the two speeds on each run.
            sweepAngle = (sweepAngle == SWEEP_MIN_DEGREES) ? SWEEP_MAX_DEGREES : SWEEP_MIN_DEGREES;
        }

        animator.addListener(new PropertyAnimation.Listener() {

            @Override
            public void onAnimationEnd(PropertyAnimation animation) {
                // End callbacks from a cancelled, replaced animator are ignored; only the current
                // one clears the field and triggers the next draw.
                if (animation == animator) {
                    animator = null;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mode == Mode.BACK_INDETERMINATE && null == animator) {
            startBackAnimation();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID)return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("mode", mode);
        bundle.putFloat("progress",progress);
        container.put(getId(), bundle);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID)return;

        Bundle bundle = (Bundle) container.get(getId());

        // A mode set since construction takes precedence over the saved state.
        if (null != mode)return;

        final Mode mode = (Mode) bundle.getSerializable("mode");
        // Only BACK_INDETERMINATE and DETERMINATE are restored; any other saved mode leaves the
        // bar hidden.
        if (mode == Mode.BACK_INDETERMINATE ) {
            setBackIndeterminate();
        }

        if (mode == Mode.DETERMINATE) {
            setProgress(bundle.getFloat("progress"));
        }
    }
}
