/*
 * Adapts an Android ObjectAnimator to the PropertyAnimation facade. start, cancel and setDuration
 * pass straight through to the wrapped animator, and addListener turns the animator's end callback
 * into a facade callback.
 */
package com.cylavel.common.android.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * {@link PropertyAnimation} backed by an {@link ObjectAnimator}.
 */
public class AnimatorImpl extends PropertyAnimation {
    private final ObjectAnimator animator;

    public AnimatorImpl(final ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override public void cancel() {
        animator.cancel();
    }

    @Override
    public PropertyAnimation setDuration(final long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    public void addListener(final Listener listener) {
        // Each call registers a new adapter, so listeners add up rather than replace each other.
        // Only the end event is forwarded, and Android also ends an animator it cancels. The
        // listener receives this wrapper, not the raw animator.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                listener.onAnimationEnd(AnimatorImpl.this);
            }
        });
    }
}
