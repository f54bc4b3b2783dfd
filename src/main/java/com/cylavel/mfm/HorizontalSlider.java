/*
 * Progress bar that works as a touch slider. A press or drag maps the finger's x position to a
 * progress value between zero and max, draws it, and passes it to the registered
 * OnPositionClickListener, if one is set.
 */
package com.cylavel.mfm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class HorizontalSlider extends ProgressBar {

    private OnPositionClickListener progressListener;

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalSlider(Context context) {
        super(context);
    }

    public void setOnProgressChangeListener(OnPositionClickListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float touchPosition = event.getX() - 2; // Subtracting the padding
                float width = getWidth() - 4; // Subtracting the padding
                // Two pixels are taken off each side. For example, with max 100, a view 204 px
                // wide and a touch at x 52, the position is 50 over a usable 200, which gives
                // round(0.25 * 100) = 25.
                int progress = Math.round((touchPosition / width) * getMax());
                // Ensure progress stays within boundaries
                if (progress < 0) {
                    progress = 0;
                } else if (progress > getMax()) {
                    progress = getMax();
                }
                // Draw progress
                setProgress(progress);
                // Notify listener
                if (progressListener != null) {
                    progressListener.onPositionClick(this, progress);
                }
            // Down and move fall through to here; every other action changes nothing.
            default:
                break;
        }
        // Every touch event is reported as handled, including up and cancel events.
        return true;
    }
}
