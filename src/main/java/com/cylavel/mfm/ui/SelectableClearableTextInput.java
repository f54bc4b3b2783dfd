/*
 * a floating-label text input that adds three image buttons beside its field: a dropdown arrow, a
 * clear cross and a how-it-works icon, all placed in the field's parent. Which buttons show, the
 * field's right padding and the arrow's tint are recomputed in updateAccessibilityPrefix, which
 * runs at construction, on focus and text changes, after clearing, and when arrow or how-it-works
 * visibility is set. Clear and how-it-works callbacks are stored in fields read at click time, so
 * they can be replaced whenever; the arrow's handler goes straight onto its button.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.accessibility.AccessibilityAwareEditText;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class SelectableClearableTextInput extends FloatingLabelTextInput {
    private final ImageView arrowButton;
    private final ImageView clearButton;
    private final ImageView howItWorksButton;
    private boolean clearOnFocus;
    private boolean arrowVisible;
    private boolean howItWorksVisible;
    private Runnable clearClickListener;
    private Runnable howItWorksClickListener;
    private int originalPaddingRight;

    public SelectableClearableTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, new AccessibilityAwareEditText(context, attrs));
    }

    protected SelectableClearableTextInput(Context context, AttributeSet attrs, EditText editText) {
        super(context, attrs, R.style.EditTextStyle, editText);

        // the buttons become siblings of the edit text in its parent, which updateHint treats as a
        // FrameLayout, so they overlay the field's right edge.
        ViewGroup parent = (ViewGroup) editText.getParent();

        arrowButton = (ImageView) ViewListeners.inflate2(R.layout.selectable_clearable_text_input_image_button, parent, false);
        arrowButton.setImageResource(R.drawable.mask_arrow_dropdown);

        clearButton = (ImageView) ViewListeners.inflate2(R.layout.selectable_clearable_text_input_image_button, parent, false);
        clearButton.setImageResource(R.drawable.mask_cross);
        clearButton.setColorFilter(new PorterDuffColorFilter(Android.getColor(R.color.textPrimaryOnBackground), PorterDuff.Mode.SRC_IN));
        clearButton.setContentDescription(Android.getText(R.string.accessibilityClearTextButton));

        howItWorksButton = (ImageView) ViewListeners.inflate2(R.layout.selectable_clearable_text_input_image_button, parent, false);
        howItWorksButton.setImageResource(R.drawable.mask_how_it_works);
        howItWorksButton.setContentDescription(Android.getText(R.string.accessibilityHowItWorksTextButton));

        // each button keeps the layout params it was inflated with; updateHint later changes these
        // same objects in place.
        parent.addView(arrowButton, arrowButton.getLayoutParams());
        parent.addView(clearButton, clearButton.getLayoutParams());
        parent.addView(howItWorksButton, howItWorksButton.getLayoutParams());

        int idResId;
        TypedArray styleAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelectableClearableTextInput, 0, 0);
        // a positive resource id from the styleable replaces the edit text's own id; zero, the
        // default when the attribute is absent, leaves it unchanged.
        idResId = styleAttrs.getResourceId(9, 0);
        if (idResId > 0) {
            editText.setId(idResId);
        }
        clearOnFocus = styleAttrs.getBoolean(8, false);
        arrowVisible = styleAttrs.getBoolean(7, false);
        howItWorksVisible = styleAttrs.getBoolean(10, false);
        Drawable arrowImage = styleAttrs.getDrawable(6);
        if (arrowImage != null)
            arrowButton.setImageDrawable(arrowImage);
        styleAttrs.recycle();

        // the right padding from layout is captured once, before any button changes it, so button
        // room is always added to this baseline and never stacks.
        originalPaddingRight = editText.getPaddingRight();

        updateAccessibilityPrefix();

        ViewListeners.setOnFocusChangeListener(editText, new Runnable() {
            @Override
            public void run() {
                updateAccessibilityPrefix();
            }
        });

        ViewListeners.addTextWatcher(editText, new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAccessibilityPrefix();
            }
        });

        ViewListeners.setOnClickListener(clearButton, new Runnable() {
            @Override
            public void run() {
                // the text watcher also refreshes on this change; the client's clear callback runs
                // last, after the buttons are updated.
                editText.setText("");
                updateAccessibilityPrefix();
                LangUtils.run(clearClickListener);
            }
        });

        ViewListeners.setOnClickListener(howItWorksButton, new Runnable() {
            @Override
            public void run() {
                LangUtils.run(howItWorksClickListener);
            }
        });
    }

    public void setOnArrowClickListener(Runnable onClick) {
        ViewListeners.setOnClickListener(arrowButton, onClick);
    }

    public void setOnClearClickListener(Runnable onClick) {
        clearClickListener = onClick;
    }
    public void setOnHowItWorksClickListener(Runnable onClick) {
        howItWorksClickListener = onClick;
    }

    public void setArrowVisible(boolean visible) {
        // the change shows at once because the buttons are recomputed here, not on the next focus
        // or text change.
        arrowVisible = visible;
        updateAccessibilityPrefix();
    }


    public void setHowItWorksVisible(boolean visible) {
        howItWorksVisible = visible;
        updateAccessibilityPrefix();
    }

    public void setArrowContentDescription(CharSequence contentDescription) {
        arrowButton.setContentDescription(contentDescription);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    @Override
    public void clearError(){
        setError(null);
        setErrorEnabled(false);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (getId() == View.NO_ID) return;
        super.dispatchSaveInstanceState(container);
        Parcelable savedState = container.get(getId());
        Bundle state = (Bundle) savedState;
        // the padding baseline goes into the Bundle the base class stored under this view's id,
        // which is then put back under the same id.
        state.putInt("originalPaddingRight", originalPaddingRight);
        container.put(getId(), state);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == View.NO_ID) return;
        super.dispatchRestoreInstanceState(container);
        Parcelable savedState = container.get(getId());
        Bundle state = (Bundle) savedState;
        // only the baseline is restored; button visibility and padding are recomputed on the next
        // focus or text change.
        originalPaddingRight = state.getInt("originalPaddingRight");
    }

    private void updateAccessibilityPrefix() {
        // clear shows only when enabled, focused and non-empty; arrow shows when enabled and
        // either unfocused or empty, so with both enabled, typing into a focused field swaps the
        // arrow for the cross.
        boolean showClearButton = clearOnFocus && editText.isFocused() && StringUtils.isNotEmpty(editText.getText());
        boolean showArrowButton = arrowVisible && (!editText.isFocused() || StringUtils.isEmpty(editText.getText()));
        ViewUtils.setVisible(clearButton, showClearButton);
        ViewUtils.setVisible(arrowButton, showArrowButton);
        ViewUtils.setVisible(howItWorksButton, howItWorksVisible);
        updateHint();
        // either visible button adds 32dp of right padding on top of the baseline; e.g. a 12px
        // baseline at density 2 becomes 76px, and with no button it stays 12px.
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), !showArrowButton && !showClearButton ? originalPaddingRight : originalPaddingRight + ViewUtils.dpToPx(32.0F), editText.getPaddingBottom());
        ViewUtils.measureTextLayout(editText);
        // arrow tint is the primary color while focused, the hint color when unfocused and empty,
        // and the primary text color otherwise.
        arrowButton.setColorFilter(new PorterDuffColorFilter(Android.getColor(editText.isFocused() ? R.color.primary : (StringUtils.isEmpty(editText.getText()) ? R.color.textHint : R.color.textPrimaryOnBackground)), PorterDuff.Mode.SRC_IN));
    }

    private void updateHint() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        // how-it-works sits at the far right with a 4dp margin, so while it shows the field, arrow
        // and clear button move in to 36dp, leaving 32dp for the icon.
        params.rightMargin =ViewUtils.dpToPx(howItWorksVisible ? 36.0F : 4.0F);

        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowButton.getLayoutParams();
        arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowParams.rightMargin = ViewUtils.dpToPx(howItWorksVisible ? 36.0F : 4.0F);

        FrameLayout.LayoutParams clearParams = (FrameLayout.LayoutParams) clearButton.getLayoutParams();
        clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clearParams.rightMargin = ViewUtils.dpToPx(howItWorksVisible ? 36.0F : 4.0F);

        FrameLayout.LayoutParams howItWorksParams = (FrameLayout.LayoutParams) howItWorksButton.getLayoutParams();
        howItWorksParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        howItWorksParams.rightMargin = ViewUtils.dpToPx(4.0F);

    }
}
