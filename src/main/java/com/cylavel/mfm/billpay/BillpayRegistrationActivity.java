/*
 * Lets the current member enroll one of their accounts in bill pay. On each state update it builds
 * the list of accounts that are marked eligible and have the current member among their members,
 * then shows them in a dropdown. Register passes the selected account to BillpayEnrollmentHandler,
 * a record-scoped background task, which calls the enrollment service. On success the handler
 * shows a toast and finishes the activity with RESULT_ENROLLED. onRefreshViews shows loading while
 * the task is pending and sends any error to BillPayUtils.handleError. A retry result from the
 * account selector starts enrollment again for the same selection.
 */
package com.cylavel.mfm.billpay;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Member;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayRegistrationActivity extends MfmActivity {
    @Inject
    private AccountRegistry registrationInfo;

    @Inject
    private MemberCredentials memberInfo;

    @Inject
    private AccountsService accountRepository;

    @Inject
    private DeepLinkRunnable cancelAction;

    @Inject
    private BillpayEnrollmentHandler enrollmentHandler;

    @InjectView(R.id.bpHeaderLabel)
    private TextView headerLabel;

    @InjectView(R.id.currentMemberTextField)
    private TextView currentMemberField;

    @InjectView(R.id.bpEnrollmentLabel)
    private TextView enrollmentLabel;

    @InjectView(R.id.accountList)
    private Dropdown<Account> accountList;

    @InjectView(R.id.cancelButton)
    private Button cancelButton;

    @InjectView(R.id.registerButton)
    private Button registerButton;

    /**
     * This value is kept across recreation and decides where the back button goes. It is read from
     * the extras only on the first create.
     */
    @RecordManaged
    private boolean fromAccountSelector;

    public BillpayRegistrationActivity() {
        super(UiRegions.billpayRegistrationRegion, new ActivityOptions()
                .setAppbarRatio(MfmActivity.AppbarRatio.WRAP_CONTENT));
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.billpay_registration_activity, R.layout.billpay_common_appbar_pinned, 0);
        setTitle(R.string.titleBillpay);

        // The registry label is cleared only on the first create, so a recreated screen keeps its
        // state.
        if (isFirstCreate()) {
            registrationInfo.label = null;

            fromAccountSelector = BooleanUtils.isTrue((Boolean) getExtra(BillpayAccountSelectorActivity.singleAccountKey));
        }

        BillpayAccountSelectorActivity.showCurrentMember(currentMemberField, registrationInfo.accountsView, memberInfo.accountId);
        headerLabel.setText(R.string.bpRegistrationHeaderLabel);

        // An account qualifies when it is marked eligible for billpay, has a non-empty member list
        // and has a member whose number matches the current account id. It is added once for each
        // matching member entry.
        List<Account> enrolledAccounts = new ArrayList<>();
        for (Account account : accountRepository.accounts) {
            if (account.isEligibleForBillpay && CollectionHelper.isNotEmptyOrNull(account.members)) {
                for (Member member : account.members) {
                    if (LangUtils.isEqual(member.number, memberInfo.accountId)) {
                        enrolledAccounts.add(account);
                    }
                }
            }
        }

        // The enrollment label appears only when there are two or more accounts to choose from.
        ViewUtils.setVisible(enrollmentLabel, enrolledAccounts.size() > 1);

        accountList.setAdjusterClass(AccountSelectionAdapter.class);
        // Register stays enabled only while a dropdown item is selected.
        accountList.setOnSelectionChangedListener(new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                registerButton.setEnabled(account != null);
            }
        });
        accountList.setItems(enrolledAccounts);
        // Sets the starting enabled state from whatever the dropdown selected after setItems.
        registerButton.setEnabled(accountList.getSelectedItem() != null);

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                cancelAction.run();
            }
        });

        ViewListeners.setOnClickListener(registerButton, new Runnable() {
            @Override
            public void run() {
                // The selected account becomes the task parameter that onRun casts back to
                // Account.
                enrollmentHandler.tryStart(accountList.getSelectedItem());
            }
        });
    }

    @Override
    protected void handleBackPressedDefault() {
        // When the screen was opened from the account selector, back returns there normally.
        // Otherwise it runs the same cancel action as the Cancel button.
        if (fromAccountSelector) {
            super.handleBackPressedDefault();
        } else {
            cancelAction.run();
        }
    }

    @Override
    protected void onRefreshViews() {
        setLoadingState(enrollmentHandler);
        // Errors are handled only after the task has stopped running, so a pending enrollment is
        // never reported as failed.
        if (enrollmentHandler.hasPending()) {
            return;
        }

        BillPayUtils.handleError(enrollmentHandler, Android.getText(R.string.bpEnrollmentInfrastructureErrorMessage));
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // Only a retry from an account-selector request repeats enrollment. It uses the account
        // that is currently selected.
        if (requestCode == BillpayTabsActivity.REQUEST_ACCOUNT_SELECTOR &&
                resultCode == BillpayTabsActivity.RESULT_RETRY) {
            enrollmentHandler.tryStart(accountList.getSelectedItem());
        }
    }

    /**
     * Runs enrollment away from the UI thread and is kept per record. onRun enrolls the account it
     * is given, and onSuccess casts its result to Account.
     */
    @RecordScoped
    static class BillpayEnrollmentHandler extends BackgroundTask {
        @Inject
        private BillPayServiceV3 billPayService;

        @Inject
        private DeepLinkManager deepLinkManager;

        @Override
        protected void onSuccess(Object result) {
            showSuccess((Account) result);
        }

        @Override
        protected void onRun(Object param) {
            enrollAccount((Account) param);
        }

        protected void enrollAccount(Account account) {
            billPayService.enroll(account);
        }

        protected void showSuccess(Account account) {
            ViewUtils.showToastResource(R.string.bpSuccessEnrollmentMessage);

            // The current activity must be a BillpayRegistrationActivity, or this cast fails.
            BillpayRegistrationActivity activity = (BillpayRegistrationActivity) Android.getActivity();
            // BillpayTabsActivity3 runs its refresh and billpay sync again when a REQUEST_ENROLL
            // request ends with this result code.
            activity.setResult(BillpayTabsActivity3.RESULT_ENROLLED);
            activity.finish();
        }
    }
}
