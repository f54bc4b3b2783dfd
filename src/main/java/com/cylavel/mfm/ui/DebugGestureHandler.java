/*
 * Touch listener that turns taps into a pattern. A GestureDetector reports single taps as "t" and
 * double taps as "dt", and the latest ones are kept in a bounded queue. When their space-joined
 * text equals a pattern string from resources, the queue is cleared and onUnlock runs.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.collect.Queues;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Collection;

public class DebugGestureHandler implements View.OnTouchListener {

    private final static Log2 LOG = Log2.LogFactory.create();

    private final String secret = Android.getString(R.string.debugSecret);

    /**
     * Capacity equals the number of space-separated tokens in the pattern, so older taps fall off;
     * with three tokens, only the last three taps are compared.
     */
    private final Collection<String> tapPattern =
            Queues.synchronizedQueue(com.google.common.collect.EvictingQueue.create(StringUtils.split(secret).length));

    private final GestureDetector gestureDetector;

    protected DebugGestureHandler(Context context) {
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void onUnlock() {}

    private final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true from onDown lets the detector keep following the gesture so it can
            // report taps.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            tapPattern.add("dt");
            checkPattern();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            tapPattern.add("t");
            checkPattern();
            return false;
        }

        private void checkPattern() {
            String patternText = StringUtils.join(tapPattern, ' ');
            LOG.debug(">>>> DebugActivity: pattern taps: " + tapPattern.size());
            if (patternText.equals(secret)) {
                tapPattern.clear();
                onUnlock();
            }
        }
    }
}
