/*
 * apply attaches an AutoSizeWatcher to a TextView as both text and layout listener, then sizes the
 * text once. On each text change, or posted after a size change, the watcher measures the
 * displayed text at the view's original size. When the text overflows the padded width,
 * fitTextSize binary-searches for a smaller size no lower than the given minimum.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Automatically shrinks text to fit a view width.
 */
public class TextAutoSizer {
    /**
     * The search stops once the size range is narrower than this many pixels.
     */
    private static final float MIN_SIZE = 1;

    /**
     * minSize is in pixels, like the text size the watcher reads from the view; the view's text
     * size when apply runs becomes the upper limit.
     */
    public static void apply(TextView view, float minSize) {


        AutoSizeWatcher watcher = new AutoSizeWatcher(view, minSize);

        view.addTextChangedListener(watcher);
        view.addOnLayoutChangeListener(watcher);

        watcher.resize();
    }

    /**
     * Halves the range from min to max on each call: if the text is too wide at the midpoint the
     * lower half is kept, and if it is too narrow the upper half. Example: min 10, max 30, text
     * 250 px wide at 20 against width 200, so the next call searches 10 to 20; this repeats until
     * the range is under 1 px, and then the lower end is returned. The paint's text size is
     * changed as a side effect.
     */
    private static float fitTextSize(CharSequence text, final TextPaint paint, float width, float min, float max,
                                     DisplayMetrics metrics) {
        float middle = (min + max) / 2;

        // Pixel units pass through applyDimension unchanged, so the paint is set to the midpoint
        // itself.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, middle, metrics));

        float l = paint.measureText(text, 0, text.length());

        // Returning min keeps the result on the side last known to fit, or at the minimum.
        if (max - min < MIN_SIZE)
            return min;

        if (l > width)
            return fitTextSize(text, paint, width, min, middle, metrics);
        else if (l < width)
            return fitTextSize(text, paint, width, middle, max, metrics);
        else
            return middle;
    }

    private static class AutoSizeWatcher implements TextWatcher, View.OnLayoutChangeListener {
        private final TextView view;
        private final TextPaint paint;
        private final float minSize;
        private final float maxSize;
        /**
         * Keeps resize from being entered again by text-change callbacks fired while it runs.
         */
        private boolean resizing = false;

        private AutoSizeWatcher(TextView view, float minSize) {
            this.view = view;
            paint = new TextPaint();
            this.minSize = minSize;
            // getTextSize is in pixels. This original size is the upper limit, and it is the size
            // restored when the text fits again.
            maxSize = view.getTextSize();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resizeSafely();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in width or height triggers a resize, and it is posted so it runs
            // after the current layout pass.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        resizeSafely();
                    }
                });
        }

        private void resizeSafely() {
            if (resizing)
                return;

            resizing = true;
            resize();
            resizing = false;
        }

        private void resize() {
            // Before the view is laid out the width is zero or less, and nothing is resized.
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

            if (width <= 0)
                return;

            CharSequence textSrc = view.getText();
            TransformationMethod transformationMethod = view.getTransformationMethod();
            // The transformed text, such as a masked password, is what gets drawn, so that is what
            // is measured.
            CharSequence text = transformationMethod == null ? textSrc
                    : transformationMethod.getTransformation(textSrc, view);

            Context context = view.getContext();
            // System resources are the fallback when the view has no context.
            Resources r = Resources.getSystem();
            float newSize = maxSize;

            if (context != null)
                r = context.getResources();

            // A copy of the view's paint keeps the typeface and style for measuring without
            // changing the view's own paint.
            paint.set(view.getPaint());

            paint.setTextSize(newSize);

            float l = paint.measureText(text, 0, text.length());

            // Only overflowing text is shrunk; text that fits goes back to maxSize, so the text
            // grows again when it gets shorter.
            if (l > width)
                newSize = fitTextSize(text, paint, width, minSize, maxSize, r.getDisplayMetrics());

            // Keeps the result from going below the minimum.
            newSize = newSize < minSize ? minSize : newSize;

            // The size is set in pixels to match the measurements, then a layout is requested for
            // the new size.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            view.requestLayout();
        }
    }
}
