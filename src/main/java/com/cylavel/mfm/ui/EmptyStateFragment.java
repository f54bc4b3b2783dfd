/*
 * Base fragment for screens that fill an injected EmptyView when loading yields nothing to show.
 * onLoadData asks the subclass, through isRetryable, whether the empty state is an error. If it
 * is, the view shows the constructor's error header with a swipe-to-retry hint in error colours.
 * Otherwise it calls the onEmptyShown hook and uses normal colours.
 */
package com.cylavel.mfm.ui;

import androidx.annotation.StringRes;

import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public abstract class EmptyStateFragment extends RegionFragment {
    @InjectView(android.R.id.empty)
    protected EmptyView emptyView;

    /**
     * String resource used as the error header in onLoadData, and as the fallback passed with the
     * error in showError.
     */
    @StringRes
    private final int errorHeaderRes;

    protected EmptyStateFragment(int layoutRes, UiRegion uiRegion, @StringRes int headerMessage) {
        super(layoutRes, uiRegion);
        this.errorHeaderRes = headerMessage;
    }

    @Override
    protected void onLoadData() {
        if (isRetryable()) {
            emptyView.setHeaderText(errorHeaderRes);
            emptyView.setSubHeaderText(R.string.labelSwipeToTryAgain);
            emptyView.applyErrorColors(true);
        } else {
            onEmptyShown();
            emptyView.applyErrorColors(false);
        }
    }

    /**
     * Replaces only the header; the sub-header and colours stay as onLoadData left them.
     */
    protected void showError(Throwable error) {
        emptyView.setHeaderText(MfmApp.getErrorMessageForRes(error, errorHeaderRes));
    }

    protected void onEmptyShown() {
    }

    /**
     * True when the empty state comes from a failure the user can retry.
     */
    protected abstract boolean isRetryable();
}
