/*
 * Relative layout that holds a label TextView as its first child and an EditText as its second. It
 * moves the label text into the EditText hint according to a Mode read from attributes or set in
 * code. Both children are picked up in onFinishInflate, which also watches the label. Each change
 * to the label text, like each setMode or setLabelText call, then runs updateLabel again. Before
 * inflation finishes, updateLabel does nothing because the children are not yet known.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylavel.ofxclmobile.R;

/**
 * An edittext that presents a label either inner or outer, still using only one edittext
 */
public class LabeledEditText extends RelativeLayout {

    /**
     * Chosen from the attribute by ordinal, so the order of these constants must match the
     * attribute's integer values.
     */
    public static enum Mode {
        OUTER,
        INNER,
        COMPOUND,
        NONE
    }

    /**
     * OUTER is the default; with the one-argument constructor, which reads no attributes, it stays
     * so unless setMode is called.
     */
    private Mode mode = LabeledEditText.Mode.OUTER;
    private TextView labelView;
    private EditText editText;

    public LabeledEditText(Context context) {
        super(context);
    }

    public LabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LabeledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public Mode getMode() {
        return mode;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setLabelText(String newText) {
        // Does nothing before inflation, when there is no label view yet.
        if (labelView !=null) {
            labelView.setText(newText);
            updateLabel();
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateLabel();
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        // Layout rule: child 0 must be a TextView and child 1 an EditText, or these casts fail.
        labelView = (TextView)getChildAt(0);
        // The watcher is skipped in the editor preview.
        if (!isInEditMode()) {
            ViewListeners.addTextWatcher(labelView, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    LabeledEditText.this.updateLabel();
                }
            });
        }
        editText = (EditText)getChildAt(1);

        // Apply the top padding from resources to the edit text
        int paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.edit_text_top_padding);
        // Only the top padding is replaced; the other sides keep the EditText's own values.
        editText.setPadding(editText.getPaddingLeft(), paddingTop, editText.getPaddingRight(), editText.getPaddingBottom());

        updateLabel();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LabeledEditText,
                0, 0);
        try {
            mode = modeFromIndex(a.getInteger(0, 0));
        } finally {
            a.recycle();
        }

        // No child has been found yet when this runs from a constructor, so this call has no
        // effect there.
        updateLabel();
    }

    private void updateLabel() {
        if (labelView != null && editText != null) {
            // Colons are removed for use as a hint, so "Amount:" becomes "Amount".
            String labelStr = labelView.getText().toString().replaceAll(":", "");
            switch (mode) {
                case INNER:
                    labelView.setVisibility(View.GONE);
                    editText.setHint(labelStr);
                    break;
                case NONE:
                    labelView.setVisibility(View.GONE);
                    editText.setHint("");
                    break;
                // COMPOUND keeps the label visible, also uses it as the hint and aligns the text
                // to the right.
                case COMPOUND:
                    editText.setHint(labelStr);
                    editText.setGravity(Gravity.RIGHT);
                    break;
                // Clears the hint so only the outer label names the field; the label's visibility
                // is left as it is.
                case OUTER:
                default:
                    editText.setHint("");
                    break;
            }

        }
    }

    private Mode modeFromIndex(int index) {
        // Example: 1 gives INNER, and any index outside 0 to 3 gives OUTER.
        for (Mode m: Mode.values()) {
            if (m.ordinal() == index) {
                return m;
            }
        }

        return Mode.OUTER;
    }
}
