/*
 * a clearable text input whose field is an autocomplete view offering a list of string
 * suggestions. The base constructor is given the autocomplete view as its edit text, so
 * getEditText and getAutoCompleteTextView both return that same view. One DropDownListener is
 * attached for keys, touches and item clicks, and setClearableTextEnteredListener can swap it out
 * later. The dropdown's open state is saved with the base state and reapplied after restore.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.accessibility.AccessibilityAwareAutoCompleteTextView;

import java.util.List;

import javax.annotation.Nonnull;

public class SelectableClearableAutoCompleteTextInput extends SelectableClearableTextInput {
    private final AccessibilityAwareAutoCompleteTextView autoCompleteTextInput;
    private List<String> autocompleteValues;

    @Nonnull
    @Override
    public EditText getEditText() {
        return getAutoCompleteTextView();
    }

    public SelectableClearableAutoCompleteTextInput(Context context, AttributeSet attrs) {
        super(context, attrs, new AccessibilityAwareAutoCompleteTextView(context, attrs));
        // the field is read back from the base class after super returns, because Java allows no
        // field assignment before the super call that receives the view.
        autoCompleteTextInput = (AccessibilityAwareAutoCompleteTextView) getAutoCompleteTextView();
        DropDownListener listener = new DropDownListener();
        autoCompleteTextInput.setOnKeyListener(listener);
        autoCompleteTextInput.setOnTouchListener(listener);
        autoCompleteTextInput.setOnItemClickListener(listener);
    }

    @Nonnull
    public AutoCompleteTextView getAutoCompleteTextView(){
        return (AutoCompleteTextView) super.getEditText();
    }

    public void setAutocompleteValues(final List<String> values) {
        // getMatchingValue searches this same list that backs the adapter.
        autocompleteValues = values;
        autoCompleteTextInput.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, values));
    }

    public void setClearableTextEnteredListener(DropDownListener listener) {
        autoCompleteTextInput.setOnKeyListener(listener);
        autoCompleteTextInput.setOnTouchListener(listener);
        autoCompleteTextInput.setOnItemClickListener(listener);
    }

    /**
     * exact match ignoring case: with values ["Euro"] and text "euro" it returns "Euro"; partial
     * text, no match or no values set gives an empty string.
     */
    public String getMatchingValue(){
        if (autocompleteValues == null) return "";
        String text = String.valueOf(autoCompleteTextInput.getText());
        for(String value : autocompleteValues) {
            if (value.equalsIgnoreCase(text))
                return value;
        }
        return "";
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (getId() == View.NO_ID) return;
        super.dispatchSaveInstanceState(container);
        Parcelable savedState = container.get(getId());
        Bundle state = (Bundle) savedState;
        // the base call stored a Bundle under this view's id, so the flag is added into that same
        // bundle.
        state.putBoolean("showDropDown", getAutoCompleteTextView().isPopupShowing());
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == View.NO_ID) return;
        super.dispatchRestoreInstanceState(container);
        Parcelable savedState = container.get(getId());
        final Bundle state = (Bundle) savedState;
        // showing or dismissing the dropdown is posted through the activity state rather than done
        // inline, so it runs after the current restore pass has finished.
        ViewUtils.getActivityOf(this).getActivityState().post(new Runnable() {
            @Override
            public void run() {
                if (state.getBoolean("showDropDown")) getAutoCompleteTextView().showDropDown();
                else getAutoCompleteTextView().dismissDropDown();
            }
        });
    }
}
