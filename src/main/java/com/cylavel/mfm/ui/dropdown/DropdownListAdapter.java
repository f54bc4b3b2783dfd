/*
 * Binds the rows of the dropdown's selection list. Each row view gets a holder of its four child
 * views, and each item is filled from the renderer's icon, two lines and optional accessory view.
 * The selected item is matched by reference, not by any equivalence, and when highlighting is on
 * it gets the selection colour. Each row also gets an accessibility description that joins both
 * lines.
 */
package com.cylavel.mfm.ui.dropdown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.ui.BaseItemAdapter;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

import javax.annotation.Nullable;

public final class DropdownListAdapter<T> extends BaseItemAdapter {
    /**
     * Holds the views of one list item.
     */
    static class ViewHolder {
        private ImageView iconView;
        private TextView line1View;
        private TextView line2View;
        private ViewGroup rightPanel;
    }

    /**
     * Renders every row; it can be any ItemRenderer accepting T or a supertype.
     */
    private final ItemRenderer<? super T> renderer;

    /**
     * Compared with == in bindItem, so an equal but different instance is not treated as selected.
     */
    @Nullable
    private final T selectedItem;

    /**
     * When false, row colours are never set here and the selected row's text is left as rendered.
     */
    private boolean highlightSelection;

    DropdownListAdapter(List<T> items, @Nullable T selectedItem, ItemRenderer<? super T> renderer, Boolean highlightSelection) {
        super(items, R.layout.list_item_two_lines_dropdown);
        this.renderer = renderer;
        this.selectedItem = selectedItem;
        this.highlightSelection = highlightSelection;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindViewHolder(Object holder, View base, Object item) {
        bindItem((ViewHolder) holder, base, (T) item);
    }

    protected Object createHolder(View base) {
        return createViewHolder(base);
    }

    protected ViewHolder createViewHolder(View base) {
        return findHolderViews(new ViewHolder(), base);
    }

    protected void bindItem(ViewHolder holder, View base, T item) {
        // A null item gets a hidden icon and empty lines. The colours, second-line visibility and
        // right panel are left untouched.
        if (item == null) {
            holder.iconView.setVisibility(View.GONE);
            holder.line1View.setText(null);
            holder.line2View.setText(null);
            return;
        }
        @DrawableRes int iconRes = renderer.getIconRes(item);
        CharSequence line1 = renderer.getFirstLine(item);
        CharSequence line2 = renderer.getSecondLine(item);
        // Icon resource 0 means no icon, so the icon view is hidden.
        if (iconRes == 0) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setImageResource(iconRes);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        // The selected row, when highlighted, shows its lines as plain strings, dropping any spans
        // so the selection colour set below applies throughout.
        holder.line1View.setText(item == selectedItem && highlightSelection ? line1 == null ? null : line1.toString() : line1);
        holder.line2View.setText(item == selectedItem && highlightSelection ? line2 == null ? null : line2.toString() : line2);
        if (highlightSelection) {
            holder.line1View.setTextColor(Android.getColor(item == selectedItem
                    ? R.color.singleChoiceSelectedText : R.color.textPrimaryOnBackground));
            holder.line2View.setTextColor(Android.getColor(item == selectedItem
                    ? R.color.singleChoiceSelectedText : R.color.textDisabledOnBackground));
        }
        // The second line is hidden when blank, whether it is null, empty or whitespace.
        ViewUtils.setVisible(holder.line2View, StringUtils.isNotBlank(line2));
        View accessoryView = renderer.getAccessoryView(item, item == selectedItem);
        ViewUtils.setVisible(holder.rightPanel, accessoryView != null);
        if (accessoryView != null) {
            // Any earlier accessory view is removed first, so a reused row panel never holds two.
            holder.rightPanel.removeAllViews();
            holder.rightPanel.addView(accessoryView);
        }
        // Reads as "line1. line2" when the second line is not blank, otherwise just line1. For
        // example, "Checking" and "$20.00" become "Checking. $20.00".
        CurrencyFormatUtils.setAccessibilityDescription(base, line1 + (StringUtils.isNotBlank(line2) ? ". " + line2 : ""));
    }

    private static ViewHolder findHolderViews(ViewHolder holder, View base) {
        holder.iconView = (ImageView) base.findViewById(com.google.firebase.R.id.icon);
        holder.line1View = EnhancedActivity.findTextViewIn(base, R.id.listItemLine1);
        holder.line2View = EnhancedActivity.findTextViewIn(base, R.id.listItemLine2);
        holder.rightPanel = (ViewGroup) base.findViewById(R.id.rightPanel);
        return holder;
    }
}
