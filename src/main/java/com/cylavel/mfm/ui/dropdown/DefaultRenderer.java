package com.cylavel.mfm.ui.dropdown;

import android.view.View;

import androidx.annotation.DrawableRes;

import javax.annotation.Nullable;

/**
 * Shows items by toString, with no label, description, icon or accessory. The second line is the
 * label, so it stays hidden unless getLabel is overridden.
 */
public class DefaultRenderer<T> implements ItemRenderer<T> {

    /**
     * @param obj the object to display
     * @return a readable representation of obj, shown in the text field when obj is selected.<br/>
     * The default implementation of {@link #getFirstLine(Object)} uses it as well.
     */
    public CharSequence toText(T obj) {
        return obj == null ? null : obj.toString();
    }

    @Override
    public CharSequence getFirstLine(T item) {
        return toText(item);
    }

    @Override
    @Nullable
    public CharSequence getSecondLine(T item) {
        return getLabel(item);
    }

    @Override
    @Nullable
    public View getAccessoryView(T item, boolean selected) {
        return null;
    }

    @Nullable
    public CharSequence getLabel(T item) {
        return null;
    }

    @Nullable
    public CharSequence getDescription(T item) {
        return null;
    }

    @Override
    @DrawableRes
    public int getIconRes(T item) {
        return 0;
    }

}
