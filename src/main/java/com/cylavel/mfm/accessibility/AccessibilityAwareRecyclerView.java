/*
 * Adds the count of list items from a SectionAdapter to the accessibility events this RecyclerView
 * builds. The adapter is unwrapped first, so the count is found even behind a wrapping adapter,
 * and events from any other adapter keep the framework's values.
 */
package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;

/**
 * Reports the list item count of a {@link SectionAdapter} in its accessibility events.
 */
public class AccessibilityAwareRecyclerView extends RecyclerView {

    public AccessibilityAwareRecyclerView(Context context) {
        super(context);
    }

    public AccessibilityAwareRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibilityAwareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Unwrapping runs on every event, so swapping the adapter at runtime is picked up without
        // extra state.
        RecyclerView.Adapter baseAdapter = ViewListeners.unwrapRecyclerAdapter(getAdapter());

        if (baseAdapter instanceof SectionAdapter) {
            SectionAdapter adapter = (SectionAdapter) baseAdapter;
            // The framework's item count is overwritten, so headers or other non-item rows are
            // left out of what is reported.
            event.setItemCount(adapter.countListItems());
        }
    }
}
