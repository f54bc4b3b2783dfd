/*
 * Shows one chosen item from a list in a floating-label text field and lets the user pick another
 * from a dialog list. It allows no selection, and an optional clear button returns to that state.
 * Every selection change goes through updateSelection, which stores the item, redraws the field
 * through refreshViews, and calls the single listener only when the equivalence says the item
 * really changed. The renderer supplies the field text, description and label, and the dialog
 * resolves its own renderer from the same class. SelectionDialog copies the filtered items and the
 * selection when it opens, and later finds the dropdown again by its view id, so the view needs an
 * id when attached, saved or restored.
 */
package com.cylavel.mfm.ui.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.WrapContentListView;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Singleton;

/**
 * A dropdown that shows the selected item in a text field with a floating label and lets the user pick an item
 * from a dialog. It allows a state where no item is selected.
 */
public class Dropdown<T> extends FrameLayout {
    /**
     * Filters the items shown in the selection dialog.
     */
    public Predicate<? super T> itemFilter = Predicate.ALWAYS_TRUE;
    /**
     * Optional callback run instead of showing the dialog when there are no items.
     */
    public Runnable onEmptyClick;
    /**
     * Determines whether a clear button is shown for a selection. Default is false.
     */
    public boolean clearable;

    /**
     * Used to compare items when looking them up and when detecting selection changes.
     */
    @Nonnull
    public com.google.common.base.Equivalence<T> equivalence = (com.google.common.base.Equivalence<T>) com.google.common.base.Equivalence.equals();
    /**
     * Changed only through {@link #setItems} etc.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Unmodifiable view of items.
     */
    public final List<T> readOnlyItems = Collections.unmodifiableList(items);
    /**
     * Holds either null or an element taken from readOnlyItems, because updateSelection is its
     * only writer and every caller passes one of those two.
     */
    @Nullable
    private T selectedItem;
    /**
     * While true the text is blank, the progress bar replaces the arrow and clear button, and
     * setLoading keeps the view disabled.
     */
    private boolean loading;
    /**
     * Called from updateSelection only when the old and new items are not equivalent, with the
     * dropdown's activity pushed as the current one.
     */
    @Nullable
    private Consumer<T> selectionListener;
    private CharSequence dialogTitle;

    private TextInputLayout inputLayout;
    private TextView textView;
    private View arrowView;
    private View clearButton;
    private TextView descriptionView;

    /**
     * In edit mode a literal replaces the string resource. This text is the hint while nothing is
     * selected, and the fallback for the floating label and the loading hint.
     */
    private CharSequence nothingSelectedText = isInEditMode() ? "Nothing Selected" : Android.getString(R.string.labelChooseAccount);
    /**
     * Left, top, right and bottom padding of textView, captured once in the constructor.
     * refreshViews always restores from these values and only adds extra bottom space for a
     * description, so padding never grows across refreshes.
     */
    private final int[] paddings = new int[4];
    /**
     * Copied into each SelectionDialog and decides whether the selected row is coloured there.
     */
    public boolean highlightSelection = true;
    /**
     * Set when the view gains accessibility focus. It survives a focus-cleared event only while
     * the dialog is showing, so focus can be sent back after a selection or a state restore.
     */
    private boolean accessibilityFocused;
    /**
     * Hint shown above the text once an item is selected. It defaults to nothingSelectedText when
     * no styled value is given.
     */
    private CharSequence floatingLabelText;
    /**
     * Kept so that the selection dialog can obtain its own renderer instance.
     */
    private Class<? extends DefaultRenderer<? super T>> adjusterClass;
    /**
     * Instance the injector resolves from adjusterClass. It renders only the text field, while the
     * dialog rows use a renderer resolved from the class.
     */
    private DefaultRenderer<? super T> renderer;
    /**
     * If the list contains exactly one item and nothing is selected - it will be selected.
     */
    private boolean autoSelectSingle;
    /**
     * Progress bar that refreshViews shows only while loading.
     */
    private ProgressBar progressBar;
    /**
     * Hint used only while loading. When it is null, nothingSelectedText is shown instead.
     */
    private CharSequence hint;
    /**
     * Text size in pixels. A value of 0 means none was given, and refreshViews then leaves the
     * layout's size alone.
     */
    private float textSize;
    /**
     * When true and an item is selected, the content description announces the renderer's label
     * instead of its description.
     */
    private boolean announceSecondLine;
    /**
     * True from showDialog until SelectionDialog.onResult handles a chosen item.
     */
    private boolean dialogShowing;

    public Dropdown(Context context) {
        this(context, null);
    }

    public Dropdown(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Dropdown(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before any refresh, so the renderer is never null when refreshViews first runs.
        setAdjusterClass(PlainRenderer.class);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Dropdown);
        try {
            // A styled value replaces the built-in default. The floating label then falls back to
            // this text, so with neither attribute set both hints read the same.
            nothingSelectedText = LangUtils.firstNonNull(ta.getString(4), nothingSelectedText);
            floatingLabelText = LangUtils.firstNonNull(ta.getString(2), nothingSelectedText);
            // Auto-selecting a single item is on unless the attribute turns it off.
            autoSelectSingle = ta.getBoolean(5, true);
            hint = LangUtils.firstNonNull(ta.getString(3), hint);
            textSize = ta.getDimensionPixelSize(0, 0);
            dialogTitle = ta.getText(1);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }
        if (isInEditMode()) {
            inflate(context, R.layout.dropdown, this);
        } else {
            ViewListeners.inflateAndPrepareAttached(R.layout.dropdown, this);
        }
        inputLayout = (TextInputLayout) findViewById(R.id.dropDownTextWrapper);
        textView = EnhancedActivity.findTextViewIn(inputLayout, R.id.dropdownText);
        // The arrow, clear button and description are added as siblings of the text inside the
        // text's own parent, which this cast requires to be a FrameLayout.
        FrameLayout parent = (FrameLayout) textView.getParent();
        arrowView = ViewListeners.inflateAndPrepare(R.layout.dropdown_image_arrow, parent, false);
        parent.addView(arrowView);
        clearButton = ViewListeners.inflateAndPrepare(R.layout.dropdown_button_clear, parent, false);
        parent.addView(clearButton);
        descriptionView = (TextView) ViewListeners.inflateAndPrepare(R.layout.dropdown_text_gray_label, parent, false);
        parent.addView(descriptionView);
        // Captured before refreshViews runs, because refreshViews changes the bottom padding when
        // a description is present.
        paddings[0] = textView.getPaddingLeft();
        paddings[1] = textView.getPaddingTop();
        paddings[2] = textView.getPaddingRight();
        paddings[3] = textView.getPaddingBottom();
        progressBar = (ProgressBar) findViewById(R.id.dropdownProgressBar);
        // The editor preview stops here, skipping the accessibility setup, listeners and first
        // refresh.
        if (isInEditMode()) {
            return;
        }
        ViewCompat.setImportantForAccessibility(inputLayout, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(textView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        refreshViews();
        // A click anywhere on the dropdown opens the dialog, while the clear button only drops the
        // selection.
        ViewListeners.setOnClickListener((View) this, this::showDialog);
        ViewListeners.setOnClickListener(clearButton, this::clearSelection);
    }

    private void clearSelection() {
        setSelectedItem(null);
    }

    /**
     * Sets the class of the renderer used for the selected item and for the items in the dialog.
     */
    public void setAdjusterClass(Class<? extends DefaultRenderer<? super T>> adjusterClass) {
        // The class is kept because SelectionDialog asks the injector for its own renderer by this
        // class, not for this instance.
        this.adjusterClass = adjusterClass;
        renderer = Android.injector.getInstance(adjusterClass);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Saved state is keyed by getId(), and the dialog finds this view by id, so an id-less
        // dropdown fails here at attach time.
        Preconditions.checkState(getId() != View.NO_ID);
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        super.sendAccessibilityEvent(eventType);
        switch (eventType) {
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                accessibilityFocused = true;
                break;
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED:
                // A focus-cleared event keeps the flag only while the dialog is open. The dialog
                // taking focus therefore does not lose it, and postAccessibilityFocus can return
                // focus afterwards.
                accessibilityFocused = dialogShowing && accessibilityFocused;
                break;
        }
    }

    public void showDialog() {
        // The empty check counts all items before itemFilter runs. With no items and no callback,
        // the dialog still opens with an empty list, and a filter that rejects everything also
        // yields an empty list.
        if (readOnlyItems.isEmpty() && onEmptyClick != null) {
            onEmptyClick.run();
            return;
        }
        ViewUtils.hideKeyboard();
        // The dialog takes its snapshot of items and selection here, so later calls to setItems do
        // not change an open dialog.
        new SelectionDialog<T>(this).setFinishOnTouchOutside().setNoContentPadding().setTitle(dialogTitle)
                .setTitleStyle(R.style.Body1_TextSecondaryOnBackground).show();
        dialogShowing = true;
    }

    public void setAnnounceSecondLine(boolean announceSecondLine) {
        this.announceSecondLine = announceSecondLine;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        Preconditions.checkState(getId() != View.NO_ID);
        Bundle bundle = new Bundle();
        ViewUtils.putBundleExtra(bundle, "items", readOnlyItems);
        ViewUtils.putBundleExtra(bundle, "selectedItem", selectedItem);
        bundle.putBoolean("loading", loading);
        bundle.putBoolean("enabled", isEnabled());
        bundle.putBoolean("accessibilityFocused", accessibilityFocused);
        container.put(getId(), bundle);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        Preconditions.checkState(getId() != View.NO_ID);
        Bundle bundle = (Bundle) container.get(getId());
        // Items are restored first so setSelectedItem can find the saved selection among them.
        // setLoading runs before setEnabled because it calls setEnabled(!loading), and the saved
        // enabled flag must win.
        setItems(ViewUtils.getBundleExtra(bundle, "items"));
        setSelectedItem(ViewUtils.getBundleExtra(bundle, "selectedItem"));
        setLoading(bundle.getBoolean("loading"));
        setEnabled(bundle.getBoolean("enabled"));
        accessibilityFocused = bundle.getBoolean("accessibilityFocused");
        postAccessibilityFocus();
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Performs a linear scan using equivalence and returns -1 when nothing matches. Guava's
     * equivalent treats two nulls as equal and null against non-null as unequal.
     */
    public int indexOf(T item) {
        for (int i = 0; i < readOnlyItems.size(); i++) {
            if (equivalence.equivalent(item, readOnlyItems.get(i))) return i;
        }
        return -1;
    }

    /**
     * Sets a single selection listener. Any previously set listeners are replaced.
     */
    public void setOnSelectionChangedListener(Consumer<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Pass null to clear selection.
     */
    public void setSelectedItem(T item) {
        // An item not found in the list gives selectPosition(-1), which does nothing, so the
        // previous selection stays.
        if (item == null) {
            updateSelection(null);
        } else {
            selectPosition(indexOf(item));
        }
    }

    public void selectPosition(int position) {
        // Out-of-range positions are ignored without error.
        if (position >= 0 && position < readOnlyItems.size()) {
            updateSelection(readOnlyItems.get(position));
        }
    }

    public CharSequence getDisplayText() {
        // Returns the renderer's label, not the field text from toText. It is null while loading
        // or with no selection, and with DefaultRenderer it is always null.
        return loading || selectedItem == null ? null : renderer.getLabel(selectedItem);
    }

    private void updateSelection(@Nullable T item) {
        T prevItem = this.selectedItem;
        // An identical instance returns early without a redraw. An equivalent but different
        // instance is stored and redrawn, yet the listener check below suppresses the callback.
        if (prevItem == item) return;
        this.selectedItem = item;
        refreshViews();
        // Any actual change of item clears an error shown by setError or showRequiredError.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        if (selectionListener != null && !equivalence.equivalent(prevItem, item)) {
            // The dropdown's activity is pushed as current for the listener, and it is popped in
            // finally even if the listener throws.
            Android.pushActivity(ViewUtils.getActivityOf(this));
            try {
                selectionListener.accept(item);
            } finally {
                Android.popActivity();
            }
        }
    }

    private void refreshViews() {
        // Only one of the clear button and the arrow shows. For example, clearable with a
        // selection shows the clear button, while no selection or clearable false shows the arrow.
        // Loading hides both.
        ViewUtils.setVisible(progressBar, loading);
        ViewUtils.setVisible(clearButton, !loading && selectedItem != null && clearable);
        ViewUtils.setVisible(arrowView, !loading && (selectedItem == null || !clearable));
        ViewUtils.setVisible(descriptionView, !loading && selectedItem != null && StringUtils.isNotBlank(renderer.getDescription(selectedItem)));
        // Hint animation is off while the text and hint are swapped, so the label moves without
        // animating, and it is turned back on below.
        inputLayout.setHintAnimationEnabled(false);
        if (loading) {
            textView.setText(null);
            textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            inputLayout.setHint(hint == null ? nothingSelectedText : hint);
        } else {
            if (selectedItem == null) {
                textView.setText(null);
                inputLayout.setHint(nothingSelectedText);
                textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            } else {
                textView.setText(renderer.toText(selectedItem));
                inputLayout.setHint(floatingLabelText);
                // The custom size is applied only once an item is shown. Blank and loading states
                // keep the layout's size.
                if (textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (StringUtils.isBlank(renderer.getDescription(selectedItem))) {
                    textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
                } else {
                    descriptionView.setText(renderer.getDescription(selectedItem));
                    // The description sits under the text, so the bottom padding grows by 30dp to
                    // make room. For example, a bottom of 8px becomes 8 plus dpToPx(30).
                    textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3] + ViewUtils.dpToPx(30.0F));
                }
            }
        }
        inputLayout.setHintAnimationEnabled(true);
        // The content description combines the label or nothing-selected text, the shown text
        // normalised by normalizeNegativeCurrency, and either the label or the description.
        CharSequence name = TextUtils2.firstNonEmpty(floatingLabelText, nothingSelectedText);
        String value = CurrencyFormatUtils.normalizeNegativeCurrency(TextUtils2.toStringOrEmpty(textView.getText()));
        String description;
        if (announceSecondLine && selectedItem != null) {
            description = TextUtils2.toStringOrEmpty((Object) renderer.getLabel(selectedItem));
        } else {
            description = TextUtils2.toStringOrEmpty((Object) renderer.getDescription(selectedItem));
        }
        setContentDescription(MfmApp.resolveStringWithArgs(R.string.accessibilitySelectBox, ImmutableMap.of("name", name, "value", value, "description", description)));
    }

    public void setNothingSelectedText(CharSequence nothingSelectedText) {
        this.nothingSelectedText = nothingSelectedText;
        refreshViews();
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        refreshViews();
    }

    public CharSequence getNothingSelectedText() {
        return nothingSelectedText;
    }

    public CharSequence getFloatingLabelText() {
        return floatingLabelText;
    }

    /**
     * Replaces the contents, then re-resolves the selection to its equivalent element in the new
     * list, or null. For example, with A selected, a new list [A'] keeps A' with no callback,
     * while [B] clears A and then auto-selects B, giving two callbacks.
     */
    public void setItems(@Nullable Collection<? extends T> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        int indexOf = indexOf(selectedItem);
        updateSelection(indexOf > -1 && indexOf < readOnlyItems.size() ? readOnlyItems.get(indexOf) : null);
        if (autoSelectSingle && selectedItem == null && readOnlyItems.size() == 1) {
            selectPosition(0);
        }
    }

    public void setError(CharSequence error) {
        inputLayout.setError(error);
        // The error is also announced through AccessibilityUtils, not just displayed.
        AccessibilityUtils.announceError(inputLayout, error);
    }

    /**
     * @see #setItems(Collection)
     */
    public void setItemsArray(T... items) {
        setItems(Arrays.asList(items));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // The view is disabled while loading. Turning loading off always enables it.
        setEnabled(!loading);
        refreshViews();
    }

    private void postAccessibilityFocus() {
        if (accessibilityFocused) {
            // The focus event is posted half a second later, and only if focus was on this view
            // when state was saved or the dialog opened.
            postDelayed(this::sendFocusEvent, 500L);
        }
    }

    private void sendFocusEvent() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Shows the given error on the dropdown in case no selection was made, otherwise clears the error.
     *
     * @param resId the error text
     * @return {@code false} if nothing is selected and the error was shown.
     */
    public boolean showRequiredError(@StringRes int resId) {
        boolean valid = getSelectedItem() != null;
        // Passing null clears a previously shown error when a selection exists.
        setError(valid ? null : Android.getText(resId));
        return valid;
    }

    /**
     * Default renderer, showing items by their toString().
     */
    @Singleton
    private static class PlainRenderer extends DefaultRenderer<Object> {
    }

    /**
     * Holds copies taken at construction (renderer class, view id, filtered items, selection,
     * highlight flag), not the dropdown itself. The result is routed back by looking up the id in
     * the current activity.
     */
    private static class SelectionDialog<T> extends DialogBuilder {
        final Class<? extends ItemRenderer<? super T>> rendererClass;
        final List<T> items;
        final T selectedItem;
        final Boolean highlightSelection;
        @IdRes
        final int dropdownId;

        SelectionDialog(Dropdown<T> dropdown) {
            rendererClass = dropdown.adjusterClass;
            dropdownId = dropdown.getId();
            // itemFilter runs once here, so the dialog lists only the items that passed at opening
            // time.
            items = CollectionHelper.filter(dropdown.readOnlyItems, dropdown.itemFilter);
            selectedItem = dropdown.selectedItem;
            highlightSelection = dropdown.highlightSelection;
            setMinWidth(280);
            setAccessibilityMessage(MfmApp.formatResource(R.string.accessibilitySelectDialogMessage,
                    "title", dropdown.floatingLabelText));
        }

        @Override
        protected void addMessageView(ViewGroup parent) {
            // Each dialog gets its renderer from the injector by class, separate from the
            // dropdown's field renderer.
            DropdownListAdapter<T> adapter = new DropdownListAdapter<>(items, selectedItem, Android.injector.getInstance(rendererClass),
                    highlightSelection);
            WrapContentListView listView = (WrapContentListView) ViewListeners.inflateAndPrepareAttached(R.layout.dropdown_list_layout, null);
            ViewListeners.setListAdapter(listView, adapter);
            ViewListeners.setOnItemClickListener(listView, () -> SelectionDialog.selectAndDismiss(adapter));
            parent.addView(listView);
        }

        private static void selectAndDismiss(DropdownListAdapter<?> adapter) {
            // Looks up the clicked row's item by ViewOverride's current position, stores it under
            // the dismiss key, and finishes the dialog activity, whose result reaches onResult.
            Android.getActivity().putExtra(DialogActivity.dismissKey, adapter.getItem(ViewOverride.getPosition())).finish();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(Object result) {
            // A null result returns without touching the dropdown, and so does a missing view. In
            // both cases dialogShowing stays as it was.
            if (result == null) return;
            Dropdown<T> dropdown = (Dropdown<T>) Android.getActivity().findViewById(dropdownId);
            if (dropdown == null) return;
            ViewOverride.push(new ViewOverride.Builder(dropdown)
                    .enableForcedFlag().build());
            // The selection is applied between ViewOverride.push and pop, so that override wraps
            // the listener callback.
            dropdown.setSelectedItem((T) result);
            // Cleared before postAccessibilityFocus, so a later focus-cleared event no longer
            // keeps accessibilityFocused set.
            dropdown.dialogShowing = false;
            dropdown.postAccessibilityFocus();
            ViewOverride.pop();
        }
    }
}
