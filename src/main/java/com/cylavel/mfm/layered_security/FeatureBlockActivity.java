/*
 * Lockout screen for a blocked feature. It reuses LockoutActivity's layout and contact buttons
 * with its own message, and on first creation only it calls the injected LsMemberHandler.
 */
package com.cylavel.mfm.layered_security;

import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class FeatureBlockActivity extends LockoutActivity {
    public FeatureBlockActivity() {
        super(UiRegions.featureBlockRegion);
    }
    @InjectView(R.id.lockoutMessage)
    private TextView messageView;
    @Inject
    private LsMemberHandler session5;

    @Override
    protected void updateStateOwner() {
        // The super call must come first because it sets the content view that holds
        // lockoutMessage.
        super.updateStateOwner();
        messageView.setText(Android.getText(R.string.lsFeatureBlockMessage));

        // Guarded so that recreating the activity, for example on rotation, does not run the call
        // again.
        if (isFirstCreate()) {
            session5.executeAndGet();
        }
    }
}
