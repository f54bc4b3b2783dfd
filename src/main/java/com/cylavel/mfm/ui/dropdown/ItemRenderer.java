package com.cylavel.mfm.ui.dropdown;

import android.view.View;

import androidx.annotation.DrawableRes;

import javax.annotation.Nullable;

/**
 * Supplies the content of one dialog row. An icon resource of 0 means no icon.
 */
interface ItemRenderer<T> {
    CharSequence getFirstLine(T item);
    CharSequence getSecondLine(T item);

    /**
     * Optional view displayed in the right panel of the item.
     */
    @Nullable
    View getAccessoryView(T item, boolean selected);

    @DrawableRes int getIconRes(T item);

}
