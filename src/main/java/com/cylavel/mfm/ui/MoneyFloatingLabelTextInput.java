/*
 * Money-entry form of FloatingLabelTextInput. After the parent builds the EditText, it limits
 * input to decimal numbers and shows a currency-sign drawable on the left only while text is
 * present. It also tidies the text on focus changes. The sign is a TextView inflated once, sized
 * to the EditText's text size and captured as a drawable. Amounts are read by parsing the text,
 * with zero when the parser returns null.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;

public class MoneyFloatingLabelTextInput extends FloatingLabelTextInput {
    private Drawable currencyPrefix;


    // ======================================================================
    // Constructors
    // ======================================================================

    public MoneyFloatingLabelTextInput(Context context) {
        super(context);
        initialize();
    }

    public MoneyFloatingLabelTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MoneyFloatingLabelTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Skipped in the editor preview, where the EditText keeps its default input type and no
        // sign is drawn.
        if (!isInEditMode()) {
            ensurePrefixDrawable();
            setupFormatting(editText);
        }
    }

    private void setupFormatting(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ViewListeners.addTextWatcher(editText, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit decides again whether the sign is shown.
                updatePrefixDrawable();
            }
        });
        ViewListeners.setOnFocusChangeListener(editText, new Runnable() {
            @Override
            public void run() {
                // When ViewOverride.getPrimaryFlag() is true, only the cursor moves, to the end of
                // the text.
                if (ViewOverride.getPrimaryFlag()) {
                    editText.setSelection(editText.getText().length());

                } else {
                    // strip leading zeros, keeping one before a decimal point
                    String text = StringUtils.stripStart(editText.getText().toString(), "0");
                    // Examples: "007.5" becomes "7.5", "00.5" becomes "0.5", "000" becomes empty,
                    // and "." stays ".".
                    if (text.startsWith(".") && text.length() > 1) {
                        text = "0" + text;
                    }
                    // Setting the text fires the watchers again, so the sign and the hint state
                    // follow the stripped text.
                    editText.setText(text);
                }
            }
        });
    }

    private void updatePrefixDrawable() {
        // Uses the left slot only and reuses the one captured drawable.
        editText.setCompoundDrawablesWithIntrinsicBounds(StringUtils.isNotEmpty(editText.getText()) ? currencyPrefix : null, null, null, null);

    }

    private void ensurePrefixDrawable() {
        if (currencyPrefix == null) {
            TextView label = (TextView)ViewListeners.inflateAttached(R.layout.currency_sign_prefix, (ViewGroup) null);
            // The size is taken once, at construction, so later text-size changes do not resize
            // the sign.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
            currencyPrefix = ViewUtils.captureViewDrawable(label);
        }
    }

    public BigDecimal getAmount() {
        // A null result from the parser becomes zero.
        return org.apache.commons.lang3.ObjectUtils.defaultIfNull(NumberParser.parseBigDecimal(getAmountText()), BigDecimal.ZERO);
    }

    public String getAmountText(){
        return getText().toString();
    }

    /**
     * The typed amount, or zero when the field holds no number.
     */
    public BigDecimal getAmountValue() {
        BigDecimal amount = getAmount();
        return amount == null ? BigDecimal.ZERO : amount;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchRestoreInstanceState(container);
        // The sign is refreshed later, through a post to the activity state, after the parent has
        // restored the text.
        ViewUtils.getActivityOf(this).getActivityState().post(new Runnable(){
            @Override
            public void run() {
                updatePrefixDrawable();
        }});
    }
}
