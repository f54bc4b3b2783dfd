/*
 * Wraps one EditText in a Material TextInputLayout and keeps the layout's hint, the EditText's
 * hint and an accessibility prefix in step with the field's state. The EditText is created in the
 * constructor or passed in by a subclass, and is added as the only child. Every text change, like
 * every drawable-state change from focus, runs followHintState. That method tracks expanded versus
 * collapsed in hintAnimating and calls updateHint, which shows floatingHint while collapsed and
 * hint otherwise. The EditText's instance state is saved and restored by this layout under its own
 * id, together with the hint and focus.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.accessibility.AccessibilityAwareEditText;
import com.cylavel.mfm.accessibility.AccessibilityTextTarget;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class FloatingLabelTextInput extends TextInputLayout {
    /**
     * Package-visible so subclasses in this package can configure it. It is assigned only after
     * the super constructor returns, so it is null during any callback made from TextInputLayout's
     * constructor.
     */
    final EditText editText;

    private String accessibilityPrefix;
    /**
     * Hint shown while expanded, and also while collapsed when floatingHint is empty.
     */
    private CharSequence hint;
    /**
     * Used in place of hint while collapsed; it is set only from attributes.
     */
    private CharSequence floatingHint;
    /**
     * Text size in pixels from attributes; 0 when unset, which setText takes as keeping the
     * current size.
     */
    private float textSizePx;
    /**
     * True while the hint is in the expanded state (no focus and no text); followHintState flips
     * it only when the state really changes.
     */
    private boolean hintAnimating;


    // ======================================================================
    // Constructors
    // ======================================================================

    public FloatingLabelTextInput(Context context) {
        this(context, null);
    }

    public FloatingLabelTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public FloatingLabelTextInput(Context context, AttributeSet attrs, int defStyle) {
        // Supplies the default EditText; a subclass that needs another kind uses the protected
        // constructor.
        this(context,attrs,defStyle,new AccessibilityAwareEditText(context,attrs));
    }

    protected FloatingLabelTextInput(Context context, AttributeSet attrs, int defStyle, EditText editText) {
        super(context, attrs, defStyle);
        this.editText=editText;
        initialize(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        editText.setId(R.id.floatingLabelEditText);

        // Hide the EditText's hint, since the TextInputLayout handles it.
        editText.setHint(null);

        // The EditText's state is saved by this layout instead.
        editText.setSaveEnabled(false);

        // Make sure the EditText is visible
        editText.setVisibility(View.VISIBLE);

        // Add the EditText
        addView(editText, new LinearLayout.LayoutParams(-1, -2));
        // Text can expand or collapse the hint without any focus change, so each edit rechecks the
        // state.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followHintState();
            }
        });

        // Hide password toggle.
        setPasswordVisibilityToggleEnabled(false);

        // Created from code without attributes, the styled values keep their defaults. The
        // accessibility setting below is then never applied, and the hint and prefix wait until
        // setHint is called.
        if(attrs==null)return;

        {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FloatingLabelTextInput, 0, defStyle);
            floatingHint=a.getString(11);
            textSizePx=a.getDimensionPixelSize(0,0);
            final float lineSpacing = a.getDimension(9, -1);
            // The watcher is installed only for a positive spacing from attributes, on API 21 and
            // later.
            if(lineSpacing > 0 && Build.VERSION.SDK_INT>=21) {
                editText.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Setting zero first makes the next call a real change, since TextView
                        // skips a call that repeats its current spacing, so the spacing is applied
                        // again after every edit.
                        editText.setLineSpacing(0.0F, 1.0F);
                        editText.setLineSpacing(lineSpacing, 1.0F);
                    }
                });
            }
            a.recycle();
        }

        {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AccessibilityEditTextDelegate, 0, defStyle);
            accessibilityPrefix = a.getString(0);
            a.recycle();
        }

        updateHint();
        // The layout itself is hidden from accessibility services, so the EditText, which carries
        // the prefix, is what gets read.
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        updateAccessibilityPrefix();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setHint(CharSequence hint) {
        this.hint=hint;
        // The hint must be stored first, because updateHint and updateAccessibilityPrefix both
        // read it.
        updateHint();
        updateAccessibilityPrefix();
    }

    public void clearError(){
        // Disabling after clearing also removes the space the layout keeps for error text.
        setError(null);
        setErrorEnabled(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        // Every error set here, including the null one from clearError, is also passed to
        // AccessibilityUtils.announce.
        AccessibilityUtils.announce(this, error);
    }

    public void setText(CharSequence text) {
        // With animation off around the change, programmatic text makes the hint jump to its new
        // place instead of animating.
        setHintAnimationEnabled(false);
        editText.setText(text);
        // The size from attributes is applied again after each programmatic set when one was
        // given.
        if(textSizePx>0)editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizePx);
        setHintAnimationEnabled(true);
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * Enabling is applied to the EditText only, through CurrencyFormatUtils; super is not called,
     * so the layout's own enabled flag is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Material's TextInputLayout constructor calls this before editText is made
        if (editText != null)
        CurrencyFormatUtils.setEditEnabled(editText,enabled);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }


    @Override
    public void setHintEnabled(boolean enabled) {
        super.setHintEnabled(enabled);
        // Re-picks where the hint goes: to the layout when the hint is enabled, to the EditText
        // when it is not.
        updateHint();
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Without an id there is no key, so nothing is saved; restore returns early the same way.
        if (getId() == NO_ID)return;
        Bundle bundle = new Bundle();
        // This is the only saved copy of the EditText's state, since its own saving is turned off
        // in initialize.
        bundle.putParcelable("editText", editText.onSaveInstanceState());
        bundle.putCharSequence("hint",hint);
        bundle.putBoolean("focused",editText.isFocused());
        container.put(getId(), bundle);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID)return;

        Bundle bundle = (Bundle) container.get(getId());
        editText.onRestoreInstanceState(bundle.getParcelable("editText"));

        // Going through setHint also reapplies the hint placement and the accessibility prefix.
        setHint(bundle.getCharSequence("hint"));

        if(bundle.getBoolean("focused")){
            // Focus is requested later, through a post to the activity state, rather than during
            // restoration itself.
            ViewUtils.getActivityOf(this).getActivityState().post(new Runnable(){
                @Override
                public void run() {
                    editText.requestFocus();
                }
            });
        }
    }

    /**
     * TextInputLayout's collapseHint and expandHint are private, so its rule is followed here:
     * focus or text collapses the hint. Focus reaches drawableStateChanged through
     * addStatesFromChildren; text through the watcher added in initialize.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        followHintState();
    }

    private void followHintState() {
        // Null while the super constructor runs.
        if (editText == null)
            return;
        // Example: an empty field gaining focus gives collapsed true; with hintAnimating true it
        // collapses and the flag becomes false, so a later check in the same state does nothing.
        boolean collapsed = editText.hasFocus() || editText.length() > 0;
        if (collapsed && hintAnimating)
            collapseHint(true);
        else if (!collapsed && !hintAnimating)
            expandHint(true);
    }

    /**
     * Marks the expanded state and re-picks the hint text.
     */
    private void expandHint(boolean animate) {
        hintAnimating =true;
        updateHint();
    }

    private void collapseHint(boolean animate) {
        hintAnimating =false;
        updateHint();
    }

    private void updateAccessibilityPrefix(){
        // Only an EditText that is an AccessibilityTextTarget takes a prefix: the first non-empty
        // of the attribute prefix, floatingHint and hint.
        if(editText instanceof AccessibilityTextTarget){
            ((AccessibilityTextTarget)editText).setAccessibilityPrefix(
                    LangUtils.toStringOrNull(TextUtils2.firstNonEmpty(accessibilityPrefix, floatingHint, hint)));
        }
    }

    @SuppressWarnings("deprecation")
    private void updateHint(){
        if(isHintEnabled()){
            // When collapsed with a non-empty floatingHint, floatingHint is shown; in every other
            // case hint is shown.
            super.setHint(!hintAnimating&& !StringUtils.isEmpty(floatingHint) ? floatingHint : hint);
        }else //noinspection ConstantConditions
            if (editText != null) {
            editText.setHint(hint);
        }
    }
}
