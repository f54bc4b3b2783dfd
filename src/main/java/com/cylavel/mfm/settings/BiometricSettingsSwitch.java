package com.cylavel.mfm.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.biometric.BiometricMethod;
import com.cylavel.mfm.ui.ViewListeners;

public class BiometricSettingsSwitch extends SettingsSwitch {
    public BiometricSettingsSwitch(Context context) {
        super(context);
    }

    public BiometricSettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiometricSettingsSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wires the toggle to the given method for the selected account's userNameHash. When
     * ViewOverride.getSecondaryFlag() is true, enrollment is prompted. Otherwise disabling is prompted.
     * Both paths receive the same onEnroll and onDisable callbacks.
     */
    void runBiometricAction(final BiometricMethod method, final Runnable onEnroll, final Runnable onDisable) {
        ViewListeners.setOnCheckedChangeListener2(toggle, () -> {
            if (ViewOverride.getSecondaryFlag()) {
                method.promptEnroll(MfmApp.getInstitution().getSelectedAccount().userNameHash, onEnroll, onDisable);
            } else {
                method.disableWithPrompt(MfmApp.getInstitution().getSelectedAccount().userNameHash, onEnroll, onDisable);
            }
        });
    }
}
