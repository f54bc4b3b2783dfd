/*
 * Screen where the user enters a member number and nickname to link a membership. Tapping the add
 * button copies both fields into linkMembership, marks the form submitted and, when both fields
 * are non-blank, enqueues the link on LinkMembershipCoordinator with linkCallback as listener.
 * onRefreshViews shows progress while a task is pending and, once it ends with an error, opens
 * LinkMembershipStatusActivity as FAILED, while linkCallback opens it as SUCCESS. When the status
 * screen sends the details back for a retry, the first create refills the fields and enqueues the
 * link again without a tap.
 */
package com.cylavel.mfm.link_membership;

import android.text.Editable;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LinkMembershipActivity extends MfmActivity {
    @Inject
    private LinkMembershipCoordinator controller;

    @Inject
    private AccountRegistry memberAccountStore;

    @InjectView(R.id.topHeaderTextField)
    private TextView topHeaderTextView;

    @InjectView(R.id.memberNumberField)
    private FloatingLabelTextInput memberNumberInput;

    @InjectView(R.id.memberNicknameField)
    private FloatingLabelTextInput nicknameInput;

    @InjectView(R.id.addMembershipButton)
    private Button addMembershipButton;

    /**
     * Details of the current attempt; null until the first tap or a restore from the status
     * screen, and passed to the coordinator and to both status navigations.
     */
    @RecordManaged
    private LinkMembershipDetails linkMembership;

    /**
     * Until the add button is first tapped, validateInputs reports valid and shows no errors, so
     * an untouched form carries no error text.
     */
    @RecordManaged
    private boolean submitted;

    public LinkMembershipActivity() {
        super(UiRegions.linkMembershipRegion, new MfmActivity.ActivityOptions().setAppbarRatio(MfmActivity.AppbarRatio.WRAP_CONTENT).setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.link_membership_activity, R.layout.link_membership_activity_appbar_pinned, 0);

        setTitle(R.string.linkMembershipTitle);

        topHeaderTextView.setText(MfmApp.resolveString(R.string.linkMembershipTopHeaderText));

        ViewListeners.setOnClickListener(addMembershipButton, new Runnable() {
            @Override
            public void run() {
                // Reused across taps, so linkCallback and the failure navigation read the same
                // object the coordinator was given.
                if (linkMembership == null) {
                    linkMembership = new LinkMembershipDetails();
                }
                linkMembership.memberNumber = memberNumberInput.getText().toString();
                linkMembership.nickname = nicknameInput.getText().toString();
                // Must be set before validating, or validateInputs would return true even for
                // blank fields.
                submitted = true;
                updateAccountMenuItem();
            }
        });

        // After each edit of either field, errors are re-evaluated without moving focus, so once
        // submitted they appear or clear as the user types.
        ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                goBack();
            }
        }, new TextInputLayout[]{memberNumberInput, nicknameInput});

        if (isFirstCreate()) {
            // Only the Retry button of LinkMembershipStatusActivity supplies this extra; a normal
            // launch has none and leaves the form empty.
            LinkMembershipDetails savedLinkMembership = (LinkMembershipDetails) getExtra(LinkMembershipStatusActivity.extraLinkingMembership);
            if (savedLinkMembership != null) {
                this.linkMembership = savedLinkMembership;
                memberNumberInput.setText(linkMembership.memberNumber);
                nicknameInput.setText(linkMembership.nickname);
                // We come back here and start the link operation again from the status activity when
                // Try Again is tapped in case the link operation failed.
                this.controller.enqueue2(linkMembership).addListener(linkCallback);
            }
        }

    }

    /**
     * Listener attached to every enqueue. It copies the masked number of the registry account
     * whose number equals the entered member number, then opens the status screen as SUCCESS; with
     * no match, maskedNumber keeps its previous value, null for a new details object.
     */
    private Runnable linkCallback = new Runnable() {
        @Override
        public void run() {
            if (CollectionHelper.isNotEmptyOrNull(memberAccountStore.accountsView)) {
                for (MemberAccount account : memberAccountStore.accountsView) {
                    if (linkMembership.memberNumber.equals(account.number)) {
                        linkMembership.maskedNumber = account.maskedNumber;
                        break;
                    }
                }
            }
            // The status screen builds its success text from maskedNumber and nickname in this
            // extra.
            ActivityNavigator.create().putExtra(StatusActivity.statusKey, TransactionStatus.SUCCESS).putExtra(LinkMembershipStatusActivity.extraLinkingMembership, linkMembership)
                    .putExtra("com.cylavel.mfm.ui.StatusActivity#EXTRA_NO_SENSE_TO_RETRY", Boolean.TRUE).start(LinkMembershipStatusActivity.class);

        }
    };

    @Override
    protected void onRefreshViews() {
        setProgressResource(this.controller.hasPending(), R.string.linkMembershipProgressBarText);
        goBack();
        // Acts only after a task has started and none is pending, so an attempt still running
        // opens no screen.
        if (this.controller.isStarted() && !this.controller.hasPending()) {
            final Throwable e = this.controller.getError();
            if (e != null) {
                // Cleared before navigating so the next refresh does not open the failure screen a
                // second time.
                this.controller.clearError();
                // A ServiceException sets the no-retry flag, so the status screen offers a new
                // link instead of Retry; any other error, such as an I/O failure, leaves Retry
                // visible. The shown text is the error's message or else the generic link I/O
                // error string.
                ActivityNavigator.create().putExtra(StatusActivity.statusKey, TransactionStatus.FAILED).putExtra(LinkMembershipStatusActivity.extraLinkingMembership, linkMembership)
                        .putExtra("com.cylavel.mfm.ui.StatusActivity#EXTRA_NO_SENSE_TO_RETRY", e instanceof ServiceException).putExtra(StatusActivity.screenNameKey,
                        MfmApp.getErrorMessageOr(e, Android.getText(R.string.linkMembershipIoErrorMessage))).start(LinkMembershipStatusActivity.class);
            }
        }
    }

    @Override
    protected void onPostCreateHook() {
        this.controller.cancelAll();
    }

    /**
     * Only re-validates without requesting focus; it navigates nowhere.
     */
    private void goBack() {
        validateInputs(false);
    }

    /**
     * Ensure that the user has entered information into all fields on the page. If not, set the error
     * on each invalid field and, if requested, focus the first invalid field.
     *
     * @param requestFocus Whether the first invalid field should get the focus.
     * @return True if the input is valid.
     */
    private boolean validateInputs(boolean requestFocus) {
        // Before the first submit every input counts as valid.
        if (!submitted) {
            return true;
        }
        boolean valid = true;
        if (StringUtils.isBlank(memberNumberInput.getText())) {
            valid = false;
            memberNumberInput.setError(Android.getText(R.string.linkMembershipInvalidMemberNumberErrorText));
            if (requestFocus) {
                // Cleared so only the first invalid field takes focus: with both fields blank and
                // requestFocus true, the member number field gets focus and both fields get error
                // text.
                requestFocus = false;
                memberNumberInput.getEditText().requestFocus();
            }
        } else {
            memberNumberInput.clearError();
        }
        if (StringUtils.isBlank(nicknameInput.getText())) {
            valid = false;
            nicknameInput.setError(Android.getText(R.string.linkMembershipInvalidNicknameErrorText));
            if (requestFocus) {
                nicknameInput.getEditText().requestFocus();
            }
        } else {
            nicknameInput.clearError();
        }

        return valid;
    }

    /**
     * Invalid input leaves the coordinator untouched; only input with both fields non-blank is
     * enqueued.
     */
    private void updateAccountMenuItem() {
        if (validateInputs(true)) {
            this.controller.enqueue2(linkMembership).addListener(linkCallback);
        }
    }

}
