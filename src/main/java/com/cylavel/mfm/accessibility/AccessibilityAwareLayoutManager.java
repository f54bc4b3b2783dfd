package com.cylavel.mfm.accessibility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;

/**
 * Reports the list item count of a {@link SectionAdapter} to accessibility services.
 */
public class AccessibilityAwareLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;

    /**
     * The view is kept so its current adapter can be checked on every call, even after the adapter
     * is swapped.
     */
    public AccessibilityAwareLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Wrappers are removed first so a wrapped SectionAdapter is still recognised.
        RecyclerView.Adapter baseAdapter = ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());

        if (baseAdapter instanceof SectionAdapter) {
            SectionAdapter adapter = (SectionAdapter) baseAdapter;
            //replace the default count with the number of list items unless it is exactly one
            if (super.getRowCountForAccessibility(recycler, state) != 1) {
                return adapter.countListItems();
            } else {
                return 1;
            }
        } else {
            // Other adapters keep the default result.
            return super.getRowCountForAccessibility(recycler, state);
        }
    }

}
