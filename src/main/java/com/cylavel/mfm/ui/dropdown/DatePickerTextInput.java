/*
 * Shows a date as a read-only text field inside a material TextInputLayout, with a calendar icon
 * and a spoken description for accessibility. initView inflates the inner TextView, sizes it from
 * the layout_width attribute, and routes its touches to this layout's own onTouchEvent. The inner
 * view is hidden from accessibility. setText and setError rebuild this layout's content
 * description from the hint, the value and any error, so screen readers hear one combined label.
 */
package com.cylavel.mfm.ui.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.HashMap;
import java.util.Map;

public class DatePickerTextInput extends TextInputLayout {
    private TextView valueView;

    public DatePickerTextInput(Context context) {
        this(context, null);
    }

    public DatePickerTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(isInEditMode()) {
            valueView = (TextView)inflate(context, R.layout.date_picker_text_input_edit_text, null);
        } else {
            //noinspection RedundantCast
            valueView = (TextView)ViewListeners.inflateAttached(R.layout.date_picker_text_input_edit_text, (ViewGroup)null);
        }
        // With state saving off, a restored instance state does not overwrite the text set through
        // setText.
        valueView.setSaveEnabled(false);
        setPasswordVisibilityToggleEnabled(false);
        int width = LayoutParams.WRAP_CONTENT;
        if(attrs != null) {
            // Reuses the layout_width given to this view for the inner field. Without attributes
            // the field wraps its content, and match_parent comes through as its constant value.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.layout_width });
            try {
                width = a.getLayoutDimension(0, width);
            } finally {
                a.recycle();
            }
        }
        addView(valueView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        final Drawable calendar = Android.getDrawable(R.drawable.mask_calendar);
        // SRC_IN tints the icon's shape with the secondary icon color.
        calendar.setColorFilter(Android.getColor(R.color.iconSecondaryOnBackground), PorterDuff.Mode.SRC_IN);
        valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, calendar, null);
        valueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the field go to this layout's handler and are always consumed, so the
                // TextView never handles them itself.
                onTouchEvent(event);
                return true;
            }
        });
        // The inner field stays silent to accessibility because this layout carries the combined
        // description instead.
        ViewCompat.setImportantForAccessibility(valueView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        updateContentDescription();
    }

    public void setText(CharSequence value) {
        valueView.setText(value);
        updateContentDescription();
    }

    @Override
    public void setError(@androidx.annotation.Nullable CharSequence error) {
        super.setError(error);
        updateContentDescription();
        // The error view is hidden from accessibility and an announcement is sent, so screen
        // readers get the error through this layout's updated description.
        final TextView errorView = findViewById(R.id.textinput_error);
        if(errorView != null) {
            errorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        }
    }

    private void updateContentDescription() {
        final CharSequence error = getError();

        // An empty or null error uses the plain template with name and value. Otherwise the error
        // is added to the template as a third argument.
        if(TextUtils.isEmpty(error)) {
            setContentDescription(MfmApp.formatResourcePair(R.string.accessibilityDatePicker,
                    "name", LangUtils.toStringOrNull((Object) getHint()),
                    "value", LangUtils.toStringOrNull((Object) valueView.getText())));
        } else {
            final Map<String, CharSequence> context = new HashMap<>();
            context.put("name", LangUtils.toStringOrNull((Object) getHint()));
            context.put("value", LangUtils.toStringOrNull((Object) valueView.getText()));
            context.put("error", error);
            setContentDescription(MfmApp.resolveStringWithArgs(R.string.accessibilityDatePickerWithError, context));
        }
    }
}
