/*
 * Collects actions to show after login, such as the rating prompt, feature deep links, a loan
 * transfer dialog and queued notification popups. runLoginChecks, showLoanTransferPrompt and
 * showPendingPopup add actions through queueAction, which drops them while the member state is
 * locked and otherwise stores them and runs every registered resume action. flushPendingActions
 * later runs the stored actions through the activity state after a default delay, then clears
 * them. The two dialogs record the user's choice on the selected account or member client and
 * start a cache lifecycle service, the loan dialog only on a change.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.PopupSettings;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * One instance per member scope, so shownFeatureIds and the queued actions start empty for each
 * scope.
 */
@MemberScoped
public class PostLoginPopupManager {

    @Inject
    private Settings2 iwsSettings;

    @Inject
    private MemberState loanTransferState;

    @Inject
    private CacheLifecycle loanTransferNavigator;

    @Inject
    private DeepLinkManager deepLinkHandler;

    @Inject
    private MemberSettings preapprovedLoanRegistry;

    @Inject
    private PopUpNotifications popupQueue;

    @Inject
    private FinancialInstitution appState;

    /**
     * Insertion-ordered sets: actions run in the order queued, and queueing the same Runnable
     * object twice keeps one entry, so the shared ratingAction runs once per flush while each
     * anonymous Runnable counts separately.
     */
    private final Set<Runnable> resumeActions = new LinkedHashSet<>();
    private final Set<Runnable> pendingActions = new LinkedHashSet<>();
    /**
     * Feature IDs already queued for a post-login deep link by this instance; each is queued at
     * most once.
     */
    private final Set<String> shownFeatureIds = new HashSet<>();
    /**
     * Shows the rating dialog, then resets the selected account's counters, stamps the prompt time
     * and clears postponed, so shouldShowRatingPrompt counts days from now.
     */
    private final Runnable ratingAction = new Runnable() {
        @Override
        public void run() {
            new RatingDialog().show();
            AccountInfo account = appState.getSelectedAccount();
            account.sessionsSinceRating = 0;
            account.actionsSinceRating = 0;
            account.lastPromptTime = System.currentTimeMillis();
            account.postponed = false;
            loanTransferNavigator.start();
        }
    };
    private final Runnable loanTransferAction = new Runnable() {
        @Override
        public void run() {
            new LoanTransferDialog().show();
            loanTransferState.hasBills = true;
        }
    };

    @Inject
    private PostLoginPopupManager() {
    }

    /**
     * This login is counted as a session before the prompt check, so the first login after a reset
     * already counts as 1 against minSessions.
     */
    void runLoginChecks() {
        appState.getSelectedAccount().sessionsSinceRating += 1;

        if (shouldShowRatingPrompt()) {
            queueAction(ratingAction);
        }

        // When the preapproved-loan feature is active, its web app name goes into userId, which
        // handlePostLoginTarget and applyPreapprovedPopup then compare with each feature ID.
        if (hasPreapprovedLoanNotification()) {
            loanTransferState.userId = iwsSettings.mobileLending.preapprovedLoans.webAppName;
        }

        // Iterates over a copy of the features list, so a change to that list during processing
        // does not break the loop.
        for (final FeatureSettings settings : com.google.common.collect.Lists.newArrayList(preapprovedLoanRegistry.features)) {
            processFeature(settings);
        }
    }

    /**
     * Null entries are skipped; otherwise the deep-link check runs before the popup check.
     */
    void processFeature(FeatureSettings settings) {
        if (settings == null) {
            return;
        }
        handlePostLoginTarget(settings);
        applyPreapprovedPopup(settings);
    }

    private void handlePostLoginTarget(final FeatureSettings settings) {
        // A target is queued only if it exists, was not already queued by this instance, and the
        // member state is not locked.
        if (settings.hasPostLoginTarget()
                && !shownFeatureIds.contains(settings.id)
                && !loanTransferState.isLocked) {
            // The STASH_INVEST target waits until its demo has been shown on the selected account;
            // its ID is not recorded, so a later call can still queue it.
            if (settings.id.equals(InternalFeature.STASH_INVEST.name())
                    && !appState.getSelectedAccount().stashInvestDemoShown) {
                return;
            }

            // The feature whose ID equals userId is queued only when it is eligible and its target
            // names the preapproved-loans dialog.
            if (settings.id.equals(loanTransferState.userId)
                    && (!preapprovedLoanRegistry.isFeatureEligible(settings.id)
                        || !settings.postLoginTarget.contains("PREAPPROVED_LOANS_NOTIFICATION_DIALOG"))) {
                return;
            }

            // Recorded before queueing, so a repeated call for the same ID does nothing.
            shownFeatureIds.add(settings.id);
            queueAction(new Runnable() {
                @Override
                public void run() {
                    deepLinkHandler.handleUserLink(settings.postLoginTarget);
                }
            });
        }
    }

    private void applyPreapprovedPopup(final FeatureSettings settings) {
        if (!settings.hasPostEnterPopup()) {
            return;
        }

        // Only the matching feature's popup of the preapproved type sets hasTransfers and copies
        // the popup message into deviceId.
        if (settings.id.equals(loanTransferState.userId) && settings.postEnterPopup.popupType == PopupSettings.PopupType.PreapprovedLoans) {
            loanTransferState.hasTransfers = true;
            loanTransferState.deviceId = settings.postEnterPopup.message;
        }
    }

    /**
     * Resume actions are callbacks run each time an action is queued; adding the same object twice
     * keeps one.
     */
    public void addOnResumeAction(Runnable action) {
        resumeActions.add(action);
    }

    public void removeOnResumeAction(Runnable action) {
        resumeActions.remove(action);
    }

    /**
     * Does nothing when nothing is queued or a deep-link target is active, leaving the actions for
     * a later call. Otherwise it posts twice, first after the default delay and then through the
     * activity state, and clears the set once runAll returns.
     */
    public void flushPendingActions(final ActivityState activityState) {
        if (pendingActions.isEmpty() || deepLinkHandler.hasActiveTarget()) {
            return;
        }
        ViewUtils.postWithDefaultDelay(new Runnable() {
            @Override
            public void run() {
                activityState.post(new Runnable() {
                    @Override
                    public void run() {
                        LangUtils.runAll(pendingActions);
                        pendingActions.clear();
                    }
                });
            }
        });
    }

    void showLoanTransferPrompt() {
        queueAction(loanTransferAction);
    }

    private void queueAction(Runnable action) {
        // Actions offered while locked are dropped, not deferred.
        if (loanTransferState.isLocked) {
            return;
        }

        pendingActions.add(action);
        // Each accepted action triggers every resume action, even when the set already held that
        // action.
        LangUtils.runAll(resumeActions);
    }

    /**
     * Reads global state rather than injected fields, so it can be static. The prompt is
     * suppressed when disabled or already done; otherwise it needs the repeatable rule, the
     * postpone wait, and any one of the day, session or action thresholds.
     */
    static boolean shouldShowRatingPrompt() {
        if (MfmApp.getUserSettings().ratingPromptEnabled) {
            AccountInfo account = MfmApp.getInstitution().getSelectedAccount();
            if (account.ratingDone) {
                return false;
            }

            // Whole days since the last prompt, or since install when never prompted
            int limit = 0;
            if (account.lastPromptTime == 0) {
                // Integer division keeps whole days: 47 hours since install gives 1.
                limit += (System.currentTimeMillis() - account.installTime) / 86400000L;
            } else {
                limit += (System.currentTimeMillis() - account.lastPromptTime) / 86400000L;
            }

            Settings2.DeviceSettings settings = MfmApp.getUserSettings().ratingSettings;
            // An account never prompted and not postponed, installed 10 days ago with
            // firstPromptDays 7, gives 10 >= 7 and returns true. If postponed with postponeDays
            // 14, the same account waits until day 14, even if its session count already meets
            // minSessions.
            return (!settings.repeatable || account.lastPromptTime == 0)
                    && (!account.postponed || limit >= settings.postponeDays)
                    && (limit >= settings.firstPromptDays
                        || account.sessionsSinceRating >= settings.minSessions
                        || account.actionsSinceRating >= settings.minActions);
        }

        return false;
    }

    private boolean hasPreapprovedLoanNotification() {
        // A null enabled flag counts as disabled through Boolean.TRUE.equals.
        return iwsSettings.loanTransfer != null
                && Boolean.TRUE.equals(iwsSettings.mobileLending.preapprovedLoans.enabled)
                && appState.settings.mobileLending.preapprovedLoans.webAppName != null;
    }

    /**
     * Queues one action that shows the next notification popup; nothing is queued when none are
     * pending.
     */
    public void showPendingPopup() {
        if (popupQueue.hasPending()) {
            queueAction(new Runnable() {
                @Override
                public void run() {
                    PopUpNotifications.showNextPopUp();
                }
            });
        }
    }

    /**
     * The dialog's checkbox decides whether the lending dialog is shown again, and its second
     * button opens the loan transfer tabs.
     */
    private static class LoanTransferDialog extends DialogBuilder {
        final CharSequence tellMoreButtonText = Android.getText(R.string.buttonTellMore);
        CheckBox dontShowCheckbox;

        private LoanTransferDialog() {
            setTag("Loan Transfer");
            setTitle(Android.getText(R.string.title_transfer_info));
            addButtonWithId(Android.getString(R.string.loanTransferLendingDialogCancel), R.id.dialogButtonCancel);
            addButtonWithId(tellMoreButtonText, R.id.dialogButtonOk);
        }

        @Override
        protected void addMessageView(ViewGroup messageView) {
            ViewListeners.inflateAndPrepareAttached(R.layout.lt_notification_dialog, messageView);
            dontShowCheckbox = (CheckBox) messageView.findViewById(R.id.checkbox_dont_show);
            final TextView labelInfo = (TextView) messageView.findViewById(R.id.label_transfer_info);
            MfmApp.substituteTextView(labelInfo);
            setAccessibilityMessageParts(Android.getText(R.string.title_transfer_info), labelInfo.getText());
        }

        /**
         * The preference is written, and the cache service started, only when the checkbox changes
         * the stored value. The button check compares by reference with the label object given to
         * addButtonWithId.
         */
        @Override
        protected void onResult(Object button) {
            boolean showDialog = !dontShowCheckbox.isChecked();
            OfxMember client = MfmApp.getInstitution().getOfxClient();
            if (client.showLendingDialog != showDialog) {
                client.showLendingDialog = showDialog;
                ServiceLocator.cacheLifecycleService.start();
            }
            if (button == tellMoreButtonText) {
                ActivityNavigator.startActivity(LoanTransferTabsActivity.class);
            }
        }
    }

    /**
     * Title, message, button labels and store URL all come from the rating settings read when the
     * dialog is built.
     */
    private static class RatingDialog extends DialogBuilder {
        final Settings2.DeviceSettings ratingSettings = MfmApp.getUserSettings().ratingSettings;

        private RatingDialog() {
            setTitle(ratingSettings.title);
            setMessageText(ratingSettings.message);
            addButtonWithId(ratingSettings.cancelText, R.id.dialogButtonRatingCancel);
            addButtonWithId(ratingSettings.postponeText, R.id.dialogButtonRatingPostpone);
            addButtonWithId(ratingSettings.okText, R.id.dialogButtonRatingOk);
            setSplitIndex(2);
            setTag("Rating Dialog");
            setAccessibilityMessageParts(ratingSettings.title, ratingSettings.message);
        }

        /**
         * OK and Cancel both mark rating done, so shouldShowRatingPrompt stops returning true; any
         * other button sets postponed. Buttons are matched by reference to the label strings, and
         * the cache service is started in every case.
         */
        @Override
        protected void onResult(Object button) {
            AccountInfo account = MfmApp.getInstitution().getSelectedAccount();
            Activity activity = Android.getActivity();
            if (button == ratingSettings.okText) {
                account.ratingDone = true;
                if (StringUtils.isEmpty(ratingSettings.storeUrl)) {
                    activity.startActivity(ViewUtils.createUrlIntent("market://details?id=" + AppContext.packageName));
                } else {
                    activity.startActivity(ViewUtils.createUrlIntent(ratingSettings.storeUrl));
                }
            } else if (button == ratingSettings.cancelText) {
                account.ratingDone = true;
            } else {
                account.postponed = true;
            }
            ServiceLocator.cacheLifecycleService.start();
        }
    }

}
