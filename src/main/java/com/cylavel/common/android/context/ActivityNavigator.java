/*
 * A fluent builder that fills one Intent with extras, flags and a target class, then starts it.
 * Every start path ends in launch, which picks one of three routes: from the application in a new
 * task when Android reports no current activity, for a result when the request code is not
 * negative, or a plain start otherwise. A result consumer, when set, goes into the intent inside a
 * ParcelableHolder and turns a plain start into a start for result. The builder changes its intent
 * in place, so reusing an instance carries earlier extras and flags into the next start.
 */
package com.cylavel.common.android.context;

import android.app.Activity;
import android.content.Intent;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.function.Consumer;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Builds an intent and starts it from the current activity, or from the application in a new task
 * when no activity is current. Extras that are not Parcelable are passed by reference.
 */
public class ActivityNavigator {
    /** Read by {@link EnhancedActivity#getDefaultExtra()}. */
    private static final String DEFAULT_EXTRA_NAME = "com.cylavel.common.DEFAULT_EXTRA_NAME";

    /**
     * Changed by every builder call; forIntent adopts the caller's intent rather than copying it,
     * so the caller sees those changes too.
     */
    private final Intent intent;
    /**
     * Null unless onResult was called; when set, launch turns a plain start into a start for
     * result.
     */
    private Consumer<Map<Object, Object>> resultConsumer;

    private ActivityNavigator(Intent intent) {
        this.intent = intent;
    }

    public static ActivityNavigator create() {
        return new ActivityNavigator(new Intent());
    }

    /** Starts from the given intent; null starts from an empty one. */
    public static ActivityNavigator forIntent(@Nullable Intent intent) {
        return new ActivityNavigator(intent == null ? new Intent() : intent);
    }

    public static void startActivity(Class<?> activityClass) {
        create().start(activityClass);
    }

    public static void startActivity(Class<?> activityClass, Object defaultExtra) {
        create().withExtra(defaultExtra).start(activityClass);
    }

    public static void startActivity(Class<?> activityClass, String key, Object value) {
        create().putExtra(key, value).start(activityClass);
    }

    public ActivityNavigator putExtra(String key, Object value) {
        ViewUtils.putExtra2(intent, key, value);
        return this;
    }

    /** The extra read back by {@link EnhancedActivity#getDefaultExtra()}. */
    public ActivityNavigator withExtra(Object value) {
        return putExtra(DEFAULT_EXTRA_NAME, value);
    }

    public ActivityNavigator addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    /**
     * The started activity's result map, filled through {@link EnhancedActivity#putExtra}, goes to
     * the consumer when it finishes.
     */
    public ActivityNavigator onResult(Consumer<Map<Object, Object>> consumer) {
        resultConsumer = consumer;
        return this;
    }

    /** Sets the activity to start; {@link #go()} starts it. */
    public ActivityNavigator toIntent(Class<?> activityClass) {
        // Uses the application as the package context, so the class can be set even when no
        // activity exists.
        intent.setClass(AppContext.application, activityClass);
        return this;
    }

    public void go() {
        launch(-1);
    }

    public void start(Class<?> activityClass) {
        toIntent(activityClass).go();
    }

    public void startForResult(Class<?> activityClass, int requestCode) {
        toIntent(activityClass).launch(requestCode);
    }

    public void startSingleTop(Class<?> activityClass) {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).start(activityClass);
    }

    /** Goes back to the activity of this class, finishing the ones above it. */
    public void returnTo(Class<?> activityClass) {
        // CLEAR_TOP alone would finish and recreate the target; adding SINGLE_TOP keeps the
        // existing instance, which receives the intent instead.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start(activityClass);
    }

    /** Starts the intent and finishes the current activity. */
    public void replace() {
        // Taken before go(), so the activity finished is the one that made the call.
        final Activity current = Android.getActivity();
        go();
        // With no current activity, go() started from the application and there is nothing to
        // finish.
        if (current != null)
            current.finish();
    }

    public void replace(Class<?> activityClass) {
        toIntent(activityClass).replace();
    }

    private void launch(int requestCode) {
        if (resultConsumer != null) {
            intent.putExtra(EnhancedActivity.EXTRA_KEY, new ParcelableHolder(resultConsumer));
            // Example: go() passes -1, which becomes EnhancedActivity.RESULT_CODE here; a code
            // given to startForResult is kept as is.
            if (requestCode < 0)
                requestCode = EnhancedActivity.RESULT_CODE;
        }
        final Activity activity = Android.getActivity();
        // Android requires NEW_TASK when starting from the application instead of an activity; the
        // request code is not used on this route.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.application.startActivity(intent);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
