package com.cylavel.mfm.accessibility;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * This delegate provides means for managing accessibility focus of views. This must be registered with
 * every view and viewGroup you want to control the focus of.
 */
public class AccessibilityFocusDelegate extends View.AccessibilityDelegate {
    /**
     * Views are keyed by caller-chosen ids; registering an id again replaces the earlier view.
     */
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Starts at 0, so a view registered with id 0 counts as focused before any focusById call.
     */
    private int focusedId;
    private View focusedView;

    public void register(View view, int viewId) {
        views.put(viewId, view);
        // A view registered after focusById with the same id is focused immediately, so the two
        // calls can come in either order.
        if (viewId == focusedId) {
            focusedView = view;
        }
        view.setAccessibilityDelegate(this);
    }

    public void focusById(int viewId) {
        focusedId = viewId;
        // An unregistered id leaves focusedView null, and then no group may send events.
        focusedView = views.get(viewId);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent event) {
        //only the currently focused view group may send accessibility events
        return viewGroup == focusedView && super.onRequestSendAccessibilityEvent(viewGroup, view, event);
    }
}
