/*
 * Base click action that reports an analytics event for a view. Subclasses supply the action name
 * and may override the category, value, region or label. run() gathers the region, category and
 * action and sends them normalized, skipping the event when any of them is null.
 */
package com.cylavel.mfm;

import android.view.View;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.ofxclmobile.R;

import javax.annotation.Nonnull;

public abstract class ViewClickAnalytics implements Runnable {

    private final static Log2 LOG = Log2.LogFactory.create();

    @Nonnull
    protected final View view;

    protected ViewClickAnalytics(View view) {
        this.view = Preconditions.checkNotNull(view);
    }

    protected String getRegion() {
        return UserInteractionTracker.getViewRegionLabel(view);
    }

    @Nonnull
    protected View getView() {
        return view;
    }

    /**
     * A label stored in the view tag under analyticsLabel wins. Next comes the view's resource
     * entry name, and if that lookup throws, the numeric id as a string.
     */
    protected CharSequence getViewLabel() {
        CharSequence label = (CharSequence) view.getTag(R.id.analyticsLabel);
        if (label != null) return label;
        try {
            label = Android.resources.getResourceEntryName(view.getId());
        } catch (Exception e) {
            LOG.debug(e);
            label = String.valueOf(view.getId());
        }
        if (label != null) return label;
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        return null;
    }

    @Override
    public final void run() {
        final String screenName = getRegion();
        final String category = getCategory();
        final String actionName = getAction();
        // A subclass can suppress tracking by returning null from getAction, getCategory or
        // getRegion.
        if (screenName == null || category == null || actionName == null) return;
        AnalyticsFacade.trackEvent(
                screenName,
                TextUtils2.normalize(category),
                TextUtils2.normalize(actionName),
                getValue());
    }

    protected abstract String getAction();

    protected String getCategory() {
        return "USER_INTERACTION";
    }

    protected Integer getValue() {
        return null;
    }
}
