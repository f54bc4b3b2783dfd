/*
 * Turns the shared StatusActivity screen into a fixed failure page. The constructor gives the base
 * class the p2p tabs region, a drawer-arrow option and the failure_message_view layout.
 * onStatusReady then shows the screenName text and leaves only the back-to-accounts button
 * visible. That button and the system back action both run the same injected DeepLinkRunnable.
 */
package com.cylavel.mfm.p2p;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Failure screen shown when person-to-person payments cannot be loaded. The message comes under
 * screenNameKey; the only way on is back to the accounts.
 */
public class P2pInitialStatusActivity extends StatusActivity {

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageText;

    @InjectView(R.id.failureMessageDivider)
    private View failureMessageDivider;

    @Inject
    private DeepLinkRunnable deepLinkHandler;

    public P2pInitialStatusActivity() {
        super(UiRegions.p2pTabsRegion, new ActivityOptions().setDrawerArrow(true), null,
                R.layout.failure_message_view);
    }

    @Override
    protected void onStatusReady() {
        setTitle(R.string.titlePeoplePay);
        ViewUtils.setVisible(failureMessageContainer, true);
        // Only the message container is shown; the divider that belongs to it stays hidden.
        ViewUtils.setVisible(failureMessageDivider, false);
        failureMessageText.setText(screenName);
        // The new-transaction and edit-and-retry buttons are hidden, so this page offers no retry.
        ViewUtils.setVisible(anotherTransactionButton, false);
        ViewUtils.setVisible(editAndRetryButton, false);
        ViewUtils.setVisible(backToAccountsButton, true);
        ViewListeners.setOnClickListener(backToAccountsButton, deepLinkHandler);
    }

    @Override
    protected void handleBackPressedDefault() {
        // System back goes to the same place as the back-to-accounts button rather than to the
        // previous screen.
        deepLinkHandler.run();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // Always reports FAILED, whatever extras the screen was started with.
        return TransactionStatus.FAILED;
    }
}
