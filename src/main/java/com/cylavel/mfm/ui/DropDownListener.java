/*
 * Makes an AutoCompleteTextView open its suggestion list on a tap or Enter. Picking a suggestion,
 * or pressing Enter with text, passes a string to onItemSelected, which subclasses override. One
 * instance serves as key, touch and item-click listener. The touch and key handlers cast the view
 * to AutoCompleteTextView, so they must only be registered on one.
 */
package com.cylavel.mfm.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.cylavel.common.android.ViewUtils;

public class DropDownListener implements View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action opens the list; returning false lets the view handle the touch
        // normally.
        if (event.getAction() == MotionEvent.ACTION_UP)
            showDropDownDelayed((AutoCompleteTextView) v);

        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item text comes from the adapter item's toString; a null parent or a null item
        // selects nothing.
        if (parent == null)
            return;

        Object item = parent.getItemAtPosition(position);

        if (item != null)
            onItemSelected(item.toString());
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down events are ignored, so each Enter press is handled once, on release.
        if (event.getAction() != KeyEvent.ACTION_UP)
            return false;

        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            AutoCompleteTextView editText = (AutoCompleteTextView) v;

            showDropDownDelayed(editText);

            Editable t = editText.getText();

            // Empty text opens the list but selects nothing; non-empty text is taken as the
            // selection, and the list is closed.
            if (t != null && t.length() > 0) {
                onItemSelected(t.toString());
                editText.dismissDropDown();
            }
        }

        return false;
    }

    /**
     * Waits 300 ms on the main handler before opening; nothing is scheduled if the popup already
     * shows.
     */
    private static void showDropDownDelayed(final AutoCompleteTextView editText) {
        if (!editText.isPopupShowing())
            ViewUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.showDropDown();
                }
            }, 300);
    }

    /**
     * Does nothing by default; subclasses override it to act on the chosen text.
     */
    protected void onItemSelected(String selected) {
    }
}
