/*
 * a base screen for the outcome of a transaction, styled as success, pending or failed, with
 * buttons to move on. updateStateOwner builds the layout, takes the screen name and status from
 * the intent extras, falling back to the subclass's getTransactionStatus, then styles the screen,
 * records the outcome once, wires the buttons and finally calls onStatusReady. Failed outcomes
 * show edit-and-retry, which just closes this screen; other outcomes show back-to-accounts and
 * another-transaction. Back and another-transaction both reopen the target activity with clear-top
 * and close this one.
 */
package com.cylavel.mfm.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AdobeAnalytics;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public abstract class StatusActivity extends MfmActivity {
    public static final String screenNameKey = LangUtils.uniqueKey();
    public static final String statusKey = LangUtils.uniqueKey();
    public static final String noSenseToRetryExtraKey = "com.cylavel.mfm.ui.StatusActivity#EXTRA_NO_SENSE_TO_RETRY";
    /**
     * the screen a new transaction starts from; back and the another-transaction buttons reopen
     * it.
     */
    protected final Class<? extends MfmActivity> targetActivity;
    private final int contentLayoutId;
    protected TransactionStatus transactionStatus;
    @Nullable
    protected String screenName;
    @Inject
    private AccountsMenuProvider menu;

    @InjectView(R.id.appBarStatusText)
    private TextView appBarStatusText;
    @InjectView(R.id.appBarStatusIcon)
    protected ImageView appBarStatusIcon;
    @InjectView(R.id.backToAccountsButton)
    protected Button backToAccountsButton;
    @InjectView(R.id.backToAccountsAccentedTextStyledButton)
    protected Button backToAccountsAccentedButton;
    @InjectView(R.id.editAndRetryButton)
    protected Button editAndRetryButton;
    @InjectView(R.id.anotherTransactionButton)
    protected Button anotherTransactionButton;
    @InjectView(R.id.anotherTransactionAccentedBackgroundStyledButton)
    protected Button anotherTransactionAccentedButton;

    protected StatusActivity(UiRegion region, ActivityOptions options, Class<? extends MfmActivity> targetActivity, int contentLayoutId) {
        super(region, options);
        this.targetActivity = targetActivity;
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected final void updateStateOwner() {
        // the subclass's content layout goes inside the shared status frame before the frame is
        // attached along with the collapsing app bar layout.
        ViewGroup stateOwner = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.status_activity_layout, null);
        ViewGroup content = stateOwner.findViewById(com.cylavel.mfm.common.R.id.content);
        ViewListeners.inflateAndPrepareAttached(contentLayoutId, content);
        attachContent(stateOwner, 0, R.layout.status_activity_layout_appbar_collapsing);
        screenName = (String)getExtra(screenNameKey);
        // an explicit status extra wins over the subclass's own status; e.g. a PENDING extra shows
        // pending even when getTransactionStatus returns SUCCESS.
        transactionStatus = (TransactionStatus) LangUtils.firstNonNull(getExtra(statusKey), getTransactionStatus());
        applyStatusStyle();
        // done only on first create, so recreating the activity doesn't record the outcome twice;
        // PENDING counts as a non-failure just like SUCCESS.
        if(isFirstCreate())
            AdobeAnalytics.trackOutcome(getRegionName(), transactionStatus != TransactionStatus.FAILED);
        notifyHeightListeners();
        onStatusReady();
    }

    private void notifyHeightListeners(){
        // FAILED shows edit-and-retry only; SUCCESS and PENDING show back-to-accounts and
        // another-transaction instead.
        ViewUtils.setVisible(editAndRetryButton, transactionStatus == TransactionStatus.FAILED);
        ViewUtils.setVisible(backToAccountsButton, transactionStatus != TransactionStatus.FAILED);
        ViewUtils.setVisible(anotherTransactionButton, transactionStatus != TransactionStatus.FAILED);

        ViewListeners.setOnClickListener(editAndRetryButton, new Runnable() {
            @Override
            public void run() {
                // retry finishes this screen, returning to the screen below it in the back stack.
                StatusActivity.this.finish();
            }
        });
        ViewListeners.setOnClickListener(backToAccountsButton, new Runnable() {
            @Override
            public void run() {
                updateAccountMenuItem();
            }
        });
        ViewListeners.setOnClickListener(backToAccountsAccentedButton, new Runnable() {
            @Override
            public void run() {
                updateAccountMenuItem();
            }
        });
        ViewListeners.setOnClickListener(anotherTransactionButton, new Runnable() {
            @Override
            public void run() {
                openTargetActivity();
            }
        });
        ViewListeners.setOnClickListener(anotherTransactionAccentedButton, new Runnable() {
            @Override
            public void run() {
                openTargetActivity();
            }
        });
    }

    @Override
    protected void handleBackPressedDefault() {
        // back reopens the target activity rather than returning to the previous screen.
        openTargetActivity();
    }

    protected void updateAccountMenuItem() {
        menu.navigateTo(menu.activityClass);
    }

    private void openTargetActivity() {
        // clear-top removes activities stacked above an existing target instance, and finishing
        // here keeps the status screen from being left behind.
        ActivityNavigator.create().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start(targetActivity);
        finish();
    }

    protected void applyStatusStyle() {
        // a status outside these three cases leaves background and icon unchanged, while the title
        // below is still set.
        switch (transactionStatus) {
            case SUCCESS:
                setContentBackground(Android.getColor(R.color.statusBackgroundSuccess));
                appBarStatusIcon.setImageResource(R.drawable.mask_status_success);
                break;
            case PENDING:
                setContentBackground(Android.getColor(R.color.statusBackgroundPending));
                appBarStatusIcon.setImageResource(R.drawable.mask_status_pending);
                break;
            case FAILED:
                setContentBackground(Android.getColor(R.color.statusBackgroundCanceled));
                appBarStatusIcon.setImageResource(R.drawable.mask_status_failed);
                break;
        }
        CharSequence statusTitle = getStatusTitle();
        appBarStatusText.setText(statusTitle);
        // the title is passed to the screen-name resource as its "title" argument to form the
        // spoken description of the status text.
        appBarStatusText.setContentDescription(AccessibilityUtils.htmlToSpeech(MfmApp.formatResource(R.string.accessibilityScreenName, "title", statusTitle)));
    }

    protected CharSequence getStatusTitle(){
        switch(transactionStatus){
            case SUCCESS:
                return Android.getText(R.string.successTitle);
            case PENDING:
                return Android.getText(R.string.pendingTitle);
            case FAILED:
                return Android.getText(R.string.failedTitle);
            default:
                return null;
        }
    }

    protected abstract TransactionStatus getTransactionStatus();

    protected abstract void onStatusReady();
}
