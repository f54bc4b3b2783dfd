/*
 * Dialog that tells the member about preapproved loan offers, with a "don't show again" checkbox
 * and two buttons. The constructor picks the cancel label from the subscription source.
 * addMessageView inflates the body and reports checkbox toggles to analytics. onResult logs the
 * pressed button, turns the subscription off in the background when the box is checked, and for
 * the view-offers button opens the SHOW_OFFERS page of the member's account. Analytics category
 * and screen names depend on whether the source is MAIN_MENU.
 */
package com.cylavel.mfm.loan_transfer;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class PreapprovedLoansDialog extends DialogBuilder {
    public static String NOTIFICATION_DIALOG_TAG = "PREAPPROVED_LOANS_NOTIFICATION_DIALOG";

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Kept as a field because onResult recognises the view-offers button by comparing it with this
     * label.
     */
    private final CharSequence viewOffersLabel = Android.getText(R.string.buttonShowPreapprovedLoans);

    /**
     * Assigned in addMessageView and read in onResult, so the message view must be built before a
     * result arrives.
     */
    private CheckBox dontShowCheckBox;

    private final MobileLendingPreapprovalService.SubscriptionSource subscriptionSource;

    private final String infoText;

    public PreapprovedLoansDialog(MobileLendingPreapprovalService.SubscriptionSource subscriptionSource,
                                  String infoText) {
        setTag("Preapproved Loans Notification Dialog");
        setTitle(Android.getText(R.string.title_preapproved_loans));
        this.subscriptionSource = subscriptionSource;
        this.infoText = infoText;

        // A WEBAPP source gets the dismiss label; every other source gets the later label.
        addButtonWithId(
                Android.getString(this.subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.WEBAPP ?
                        R.string.buttonPreapprovedLoansDialogDismiss : R.string.buttonPreapprovedLoansDialogLater),
                R.id.dialogButtonCancel
        );
        addButtonWithId(viewOffersLabel, R.id.dialogButtonOk);
    }

    @Override
    protected void addMessageView(ViewGroup parent) {
        ViewListeners.inflateAndPrepareAttached(R.layout.preapproved_loans_notification_dialog, parent);

        TextView info = (TextView) parent.findViewById(R.id.label_preapproved_loans_info);
        // A null infoText keeps the layout's own text, and the accessibility message below reads
        // whatever is shown.
        if (infoText != null) {
            info.setText(infoText);
        }
        dontShowCheckBox = (CheckBox) parent.findViewById(R.id.checkbox_dont_show);
        ViewListeners.setOnCheckedChangeListener2(dontShowCheckBox, new Runnable() {
            @Override
            public void run() {
                // Reports the new checked state as 1 or 0 under "MAIN"/"POP_UP_LOAN_OFFERS_LOGIN"
                // for MAIN_MENU, and under "ADV_LOANS"/"POP_UP_LOAN_OFFERS" otherwise.
                AnalyticsFacade.trackEvent(
                        subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU ?
                                "MAIN" : "ADV_LOANS",
                        subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU ?
                                "POP_UP_LOAN_OFFERS_LOGIN" : "POP_UP_LOAN_OFFERS",
                        "SWITCH_DONT_SHOW_AGAIN",
                        dontShowCheckBox.isChecked() ? 1 : 0);
            }
        });

        setAccessibilityMessageParts(Android.getText(R.string.title_preapproved_loans), info.getText());
    }

    @Override
    protected void onResult(Object button) {
        // The action is BUTTON_VIEW_OFFERS for the offers button; otherwise it is
        // BUTTON_SHOW_LATER for MAIN_MENU and BUTTON_DISMISS for other sources.
        AnalyticsFacade.trackEvent(
                subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU ?
                        "MAIN" : "ADV_LOANS",
                subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU ?
                        "POP_UP_LOAN_OFFERS_LOGIN" : "POP_UP_LOAN_OFFERS",
                viewOffersLabel.equals(button) ? "BUTTON_VIEW_OFFERS" :
                        subscriptionSource == MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU ?
                                "BUTTON_SHOW_LATER" : "BUTTON_DISMISS",
                null
        );
        if (dontShowCheckBox.isChecked()) {
            // Unsubscribing runs on a background task; any failure is only logged and does not
            // change what the dialog does next.
            new BackgroundTask() {
                @Inject
                private MobileLendingPreapprovalService service;

                @Override
                protected void execute() {
                    try {
                        service.updateSubscription(subscriptionSource, false);
                    } catch (Throwable e) {
                        LOG.error(e);
                    }
                }
            }.start();
        }

        if (viewOffersLabel.equals(button)) {
            final AccountsMenuProvider provider = Android.injector.getInstance(AccountsMenuProvider.class);
            // The account is looked up in the institution settings by the current user id; if none
            // is found, no page opens.
            final Settings2.AccountSettings.Entry account =
                    WebHelper.findAccountByName(MfmApp.getInstitution().settings,
                            Android.injector.getInstance(MemberState.class).userId);
            if (account != null)
                provider.handleWebPage(
                        account,
                        "SHOW_OFFERS",
                        null,
                        null
                );
        }
    }

}
