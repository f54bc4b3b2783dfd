/*
 * Lockout screen variant that keeps LockoutActivity's layout and buttons but shows the logout
 * message in the lockoutMessage view.
 */
package com.cylavel.mfm.layered_security;

import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class LogoutActivity extends LockoutActivity {public LogoutActivity() { super(UiRegions.logoutRegion); }
    @InjectView(R.id.lockoutMessage)
    private TextView messageView;

    @Override
    protected void updateStateOwner() {
        // The parent call sets the layout first, so messageView is available when its text is set.
        super.updateStateOwner();
        messageView.setText(Android.getText(R.string.lsLogoutMessage));
    }
}
