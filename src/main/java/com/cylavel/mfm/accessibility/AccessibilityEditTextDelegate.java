/*
 * Builds the text a screen reader gets for an EditText by joining a label with either an override,
 * a character count for masked passwords, or the typed text. Each field creates one delegate and
 * installs it as the field's AccessibilityDelegate, and the owning view's
 * onInitializeAccessibilityNodeInfo also calls populateNodeInfo. The prefix and override text are
 * kept here and replaced through the setters at any time.
 */
package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class AccessibilityEditTextDelegate {
    private final EditText editText;
    private CharSequence overrideText;
    private CharSequence prefix;

    public AccessibilityEditTextDelegate(EditText editText, Context context, AttributeSet attrs) {
        this.editText = editText;
        // Installing the delegate means the text is set even when node info comes through the
        // delegate rather than the view's own override.
        editText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                populateNodeInfo(info);
            }
        });

        if (context != null && attrs != null) {
            // Only the prefix is read from the layout, from attribute index 0, and it is skipped
            // when the context or the attributes are null.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AccessibilityEditTextDelegate, 0, 0);
            prefix = a.getString(0);
            a.recycle();
        }
    }


    public void setAccessibilityPrefix(CharSequence accessibilityPrefix) {
        this.prefix = accessibilityPrefix;
    }

    public void setAccessibilityText(CharSequence accessibilityText) {
        this.overrideText = accessibilityText;
    }

    public void populateNodeInfo(AccessibilityNodeInfo info) {

        // The password flag is cleared so the node is treated as normal text and the text set
        // below is what gets read.
        if (info.isPassword()) {
            info.setPassword(false);
        }
        // LangUtils.firstNonNull chooses between the prefix and the field's hint, in that order,
        // and the result is turned into a String or null.
        String hint = LangUtils.toStringOrNull((Object) LangUtils.firstNonNull(prefix, editText.getHint()));
        CharSequence text = null;
        // A non-empty override wins over the typed text, and a blank field leaves text null so
        // only the label is spoken.
        if (StringUtils.isNotEmpty(overrideText)) {
            text = overrideText;
        } else if (StringUtils.isNotBlank(editText.getText())) {
            if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                // A masked field never exposes its contents: with five characters typed, the
                // plural string for 5 is used and its "characters" placeholder is replaced by 5.
                text = MfmApp.substituteTextWithArg(Android.getPluralString(R.plurals.passwordCharactersQuantity, editText.getText().length()), "characters", editText.getText().length());
            } else {
                text = editText.getText().toString();
            }
        }

        // joinNonBlank drops null or blank parts, so the hint "Name" with the text "Ann" gives
        // "Name. Ann", and a lone hint is spoken alone.
        info.setText(AccessibilityUtils.joinNonBlank(hint, text));
    }
}
