/*
 * Lays out a settings section with a label at its top; the label text comes from the first
 * attribute of the SettingsGroup styleable. Each constructor inflates the label, and
 * onFinishInflate inserts it at index 0, so it sits above the children declared in XML.
 */
package com.cylavel.mfm.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

public class SettingsGroup extends LinearLayout {
    private TextView label;

    public SettingsGroup(Context context) {
        super(context);
        initLabel(context, null);
    }

    public SettingsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabel(context, attrs);
    }

    public SettingsGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabel(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label is added only after inflation, once the XML children are attached; index 0
        // puts it before them.
        addView(label, 0);
    }

    private void initLabel(Context context, AttributeSet attrs) {
        // In the layout editor a plain inflate is used instead of ViewListeners.inflateAndPrepare.
        if (isInEditMode()) {
            label = (TextView) inflate(context, R.layout.settings_group_label, null);
        } else {
            label = (TextView) ViewListeners.inflateAndPrepare(R.layout.settings_group_label, this, false);
        }

        // Without attributes, as from the one-argument constructor, the label keeps the layout's
        // own text.
        if (attrs != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsGroup, 0, 0);
            try {
                // First attribute of the SettingsGroup styleable holds the label text
                label.setText(styledAttrs.getString(0));
            } finally {
                styledAttrs.recycle();
            }
        }
    }
}
