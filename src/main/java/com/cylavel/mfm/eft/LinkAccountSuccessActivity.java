/*
 * Static confirmation screen whose only action, done, finishes it.
 */
package com.cylavel.mfm.eft;

import android.widget.Button;

import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

/**
 * Tells the user that the external account was added and that it is confirmed with the two
 * small deposits the bank makes to it. Done returns to the linked accounts.
 */
public class LinkAccountSuccessActivity extends MfmActivity {

    @InjectView(R.id.doneButton)
    private Button doneButton;

    public LinkAccountSuccessActivity() {
        super(UiRegions.linkAccountSuccessRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.eft_link_account_success_activity);
        // It reuses the link screen's title.
        setTitle(R.string.eftLinkAccountTitle);
        ViewListeners.setOnClickListener(doneButton, new Runnable() {
            @Override
            public void run() {
                // finish closes only this screen; LinkAccountActivity set the OK result before it
                // navigated here.
                finish();
            }
        });
    }
}
