/*
 * Holder whose item view is made clickable, which HeaderFooterAdapter checks before adding its
 * click listener.
 */
package com.cylavel.mfm.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder {

    public ClickableViewHolder(View itemView) {
        super(itemView);
        itemView.setClickable(true);
    }
}
