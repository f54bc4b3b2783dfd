package com.cylavel.mfm.feature_agreement;

import androidx.annotation.StringRes;

import com.cylavel.mfm.UiRegion;

import javax.annotation.Nullable;

/**
 * What the shared feature agreement screens show for one feature: its loader text, title and
 * button labels, and the region of the agreement view. Bound by feature name in MfmGuiceModule.
 */
public abstract class AgreementViewData {
    @StringRes
    public final int loaderText;
    @StringRes
    public final int title;
    @StringRes
    public final int acceptLabel;
    @StringRes
    public final int cancelLabel;
    /**
     * Null when the feature names no region of its own.
     */
    @Nullable
    public final UiRegion region;

    protected AgreementViewData(@StringRes int loaderText, @StringRes int title, @StringRes int acceptLabel,
                                @StringRes int cancelLabel) {
        this(loaderText, title, acceptLabel, cancelLabel, null);
    }

    protected AgreementViewData(@StringRes int loaderText, @StringRes int title, @StringRes int acceptLabel,
                                @StringRes int cancelLabel, @Nullable UiRegion region) {
        this.loaderText = loaderText;
        this.title = title;
        this.acceptLabel = acceptLabel;
        this.cancelLabel = cancelLabel;
        this.region = region;
    }
}
