/*
 * EditText that can show a prefix text before or after the typed text, drawn from an inflated
 * TextView captured as a compound drawable. It reports label, prefix and text together to
 * accessibility services. Attributes give the layout to inflate, the prefix text, its position and
 * the label. AccessibilityDescriber installs an accessibility delegate and builds the node's text
 * and content description. These join the label, the prefix on its side and
 * TextUtils2.firstNonEmpty of the text and the hint.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.ofxclmobile.R;

public class PrefixedEditText extends androidx.appcompat.widget.AppCompatEditText {
    /* 0 places the prefix on the left, anything else on the right */
    private int prefixPosition;
    /**
     * Null when no layout resource is given; in that case no prefix is drawn or read out.
     */
    private TextView prefixView;

    /**
     * Exists even when no prefix is set, since it is created before the attributes are read.
     */
    private final AccessibilityDescriber accessibilityHelper;

    // ======================================================================
    // Constructors
    // ======================================================================

    public PrefixedEditText(Context context) {
        this(context, null);
    }

    public PrefixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built before readAttributes; populateNodeInfo reads prefixView and prefixPosition only
        // when each accessibility query arrives.
        accessibilityHelper=new AccessibilityDescriber(this,context,attrs);
        readAttributes(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs==null)return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrefixedEditText);
        final int resource=a.getResourceId(2,0);
        // A zero resource means no prefix: no view and no drawable, and prefixPosition stays 0.
        if(resource != 0) {
            final CharSequence prefix = a.getText(3);
            prefixPosition=a.getInt(1, 0);
            // Inflated without a parent, only so it can be drawn into a drawable.
            prefixView = (TextView) inflate(context, resource, null);
            prefixView.setText(prefix);
            final Drawable drawable = ViewUtils.captureViewDrawable(prefixView);
            // Position 0 puts the drawable in the left slot and any other value in the right slot;
            // top and bottom stay empty.
            setCompoundDrawablesWithIntrinsicBounds(
                    prefixPosition==0 ? drawable : null,
                    null,
                    prefixPosition==0 ? null : drawable, null);
        }
        a.recycle();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info){
        super.onInitializeAccessibilityNodeInfo(info);
        // Adds the combined text after the framework has filled the node.
        accessibilityHelper.populateNodeInfo(info);
    }

    private static class AccessibilityDescriber {
        final PrefixedEditText editText;
        CharSequence label;

        AccessibilityDescriber(PrefixedEditText editText, Context context, AttributeSet attrs) {
            this.editText = editText;
            // The delegate fills in the same text when the node is built through the delegate.
            editText.setAccessibilityDelegate(new AccessibilityDelegate(){
                @Override
                public void onInitializeAccessibilityNodeInfo(View view,AccessibilityNodeInfo info){
                    super.onInitializeAccessibilityNodeInfo(view,info);
                    populateNodeInfo(info);
                }
            });
            if(attrs!=null){
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrefixedEditText);
                label=a.getText(0);
                a.recycle();
            }
        }

        void populateNodeInfo(AccessibilityNodeInfo info) {
            // A field without a prefix template has no prefix view, and no prefix is read out.
            final CharSequence prefix = editText.prefixView == null ? "" : editText.prefixView.getText();
            // Example: label "Amount", prefix "$" on the left and text "12" give "Amount $12";
            // with the prefix on the right the result is "Amount 12$".
            final String text = label
                    + " " + (editText.prefixPosition == 0 ? prefix : "")
                    + TextUtils2.firstNonEmpty(editText.getText(), editText.getHint())
                    + (editText.prefixPosition != 0 ? prefix : "");
            info.setText(text);
            info.setContentDescription(text);
        }
    }
}
