/*
 * Puts a small abstract start, cancel, duration and listener API in front of Android animation.
 * ofFloat builds an ObjectAnimator for the target's named float property and wraps it in
 * AnimatorImpl, the only implementation shown.
 */
package com.cylavel.common.android.animation;

import android.animation.ObjectAnimator;

/**
 * Property animation facade.
 */
public abstract class PropertyAnimation {
    public abstract void start();

    public abstract void cancel();

    /** @return this animation */
    public abstract PropertyAnimation setDuration(long duration);

    public abstract void addListener(Listener listener);

    public static PropertyAnimation ofFloat(final Object target, final String property, final float... values) {
        return new AnimatorImpl(ObjectAnimator.ofFloat(target, property, values));
    }

    public interface Listener {
        void onAnimationEnd(PropertyAnimation animation);
    }
}
