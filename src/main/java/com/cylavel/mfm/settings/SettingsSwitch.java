/*
 * A FrameLayout that inflates a title, a SwitchCompat toggle, a progress bar and a description
 * line, and picks the description text from the toggle's checked state. initView reads the title
 * and both descriptions from XML, inflates the layout, and, outside layout preview, wires the
 * listener, hides the two text views from accessibility and caches the toggle's drawables for
 * setLoading. updateDescription is the one place that sets the description text, its visibility
 * and the toggle's content description, and setCheckedSilently and setDescription call it after
 * changing state.
 */
package com.cylavel.mfm.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

/**
 * A switch with a description below it; while unchecked it shows the unchecked description if one is set
 */
public class SettingsSwitch extends FrameLayout {
    private TextView titleView;
    protected SwitchCompat toggle;
    private ProgressBar progressBar;
    private TextView descriptionView;

    private CharSequence checkedDescription;
    private CharSequence uncheckedDescription;

    private Drawable uncheckedIcon;
    private Drawable checkedIcon;

    /**
     * Shared object handed to ViewListeners when the checked-change listener is registered.
     */
    private final Object lock = new Object();

    public SettingsSwitch(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingsSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @SuppressLint("WrongViewCast")
    private void initView(Context context, AttributeSet attrs) {

        CharSequence title = null;

        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsSwitch, 0, 0);
            try {
                // The indexes are positions in the R.styleable.SettingsSwitch array: 2 is read as
                // the title, 0 as the checked description and 1 as the unchecked one, so they must
                // match that array's order.
                title = ta.getText(2);
                checkedDescription = ta.getText(0);
                uncheckedDescription = ta.getText(1);
            } finally {
                ta.recycle();
            }
        }

        // Layout preview uses the plain FrameLayout inflate; at runtime the layout goes through
        // ViewListeners.inflateAttached.
        if (isInEditMode()) {
            inflate(context, R.layout.settings_switch, this);
        } else {
            ViewListeners.inflateAttached(R.layout.settings_switch, this);
        }

        titleView = findViewById(R.id.settingsSwitchTitle);
        titleView.setText(title);
        toggle = findViewById(R.id.settingsSwitchToggle);
        progressBar = findViewById(R.id.progressBar);
        descriptionView = findViewById(R.id.settingsSwitchDescription);

        // In preview mode setup stops here, so no listener, description, accessibility flags or
        // cached drawables are set.
        if (isInEditMode()) return;

        // The description only depends on the checked state when an unchecked description exists,
        // so the listener is registered only in that case.
        if (StringUtils.isNotBlank(uncheckedDescription)) {
            ViewListeners.putOnCheckedChangeListener(toggle, lock, new Runnable() {
                @Override
                public void run() {
                    updateDescription();
                }
            });
        }

        updateDescription();

        // The title and description are already read out through the toggle's content description,
        // so they are kept out of accessibility on their own.
        ViewCompat.setImportantForAccessibility(titleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(descriptionView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // uncheckedIcon holds the thumb drawable and checkedIcon the track drawable, so
        // setLoading(false) can put them back after clearing them.
        uncheckedIcon = toggle.getThumbDrawable();
        checkedIcon = toggle.getTrackDrawable();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLoading(boolean loading) {
        // While loading, the spinner shows, the thumb and track are removed and clicks are
        // blocked; passing false restores the drawables cached in initView.
        ViewUtils.setVisible(progressBar, loading);
        toggle.setThumbDrawable(loading ? null : uncheckedIcon);
        toggle.setTrackDrawable(loading ? null : checkedIcon);
        toggle.setClickable(!loading);
    }

    public void setCheckedSilently(boolean value) {
        ViewListeners.setCheckedKeepingListeners(toggle, value);
        // Refreshes the description directly, because the checked-change listener only exists when
        // an unchecked description was set.
        updateDescription();
    }

    public void setDescription(CharSequence description) {
        // Only the checked description changes; the unchecked one stays as read from XML.
        checkedDescription = description;
        updateDescription();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the toggle is enabled or disabled; super is not called, so this layout's own
        // enabled state is unchanged.
        toggle.setEnabled(enabled);
    }

    private void updateDescription() {
        // Example: unchecked with uncheckedDescription "Off" gives "Off"; checked, or unchecked
        // with a blank uncheckedDescription, gives checkedDescription.
        CharSequence description = !toggle.isChecked() && !StringUtils.isBlank(uncheckedDescription) ? uncheckedDescription : checkedDescription;
        descriptionView.setText(description);
        // The line is hidden when the chosen text is null or blank.
        ViewUtils.setVisible(descriptionView, StringUtils.isNotBlank(description));

        // Example: title "Alerts" with description "On" gives "Alerts. On"; with a blank
        // description it is just "Alerts".
        toggle.setContentDescription(
                StringUtils.isBlank(description) ?
                        titleView.getText() :
                        titleView.getText() + ". " + description);
    }
}
