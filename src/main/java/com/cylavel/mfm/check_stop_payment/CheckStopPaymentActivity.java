/*
 * Collects a check stop-payment request (reason, check number, account, amount and optional payee
 * name) and hands it to CheckStopPaymentConfirmActivity as extras. updateStateOwner builds the
 * screen and its listeners, and starts a settings load through notifyHeightListeners when the
 * service has no reasons or no account ids yet. onRefreshViews fills the reason dropdown from the
 * service and the account dropdown with only the accounts whose ids the service lists. Fields are
 * not checked until the submit button sets submitRequested; after that, each text edit and each
 * refresh checks them again, so error marks follow the user's edits.
 */
package com.cylavel.mfm.check_stop_payment;

import android.text.Editable;
import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class CheckStopPaymentActivity extends MfmActivity {
    @InjectView(R.id.reasons)
    private Dropdown<String> reasonDropdown;
    @InjectView(R.id.checkStopPaymentCheckNumber)
    private FloatingLabelTextInput checkNumberInput;
    @InjectView(R.id.checkStopPaymentAccount)
    private Dropdown<Account> accountDropdown;
    @InjectView(R.id.checkStopPaymentAmount)
    private MoneyFloatingLabelTextInput amountInput;
    @InjectView(R.id.checkStopPaymentPayeeName)
    private FloatingLabelTextInput payeeNameInput;
    @InjectView(R.id.submitButton)
    private Button submitButton;

    /**
     * The settings-load task, or null before one has started; onRefreshViews uses it to show the
     * dropdown loading indicators.
     */
    @RecordManaged
    private BackgroundTask pendingLoad;

    @Inject
    private CheckStopPaymentService stopPaymentService;
    @Inject
    private AccountsService accountService;

    /**
     * Stays false until the first submit tap, and while false validateInputs returns true without
     * marking anything, so a fresh form shows no errors.
     */
    @RecordManaged
    private boolean submitRequested;

    public CheckStopPaymentActivity() {
        super(UiRegions.checkStopPaymentRegion,
                new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.check_stop_payment_activity);

        setTitle(R.string.titleCheckStopPayment);

        accountDropdown.setAdjusterClass(AccountSelectionAdapter.class);

        // The flag is set before updateAccountMenuItem runs so that validateInputs really checks
        // the fields on this first tap.
        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                submitRequested = true;
                updateAccountMenuItem();
            }
        });

        // Checks the form again on every amount edit with focusOnError false, so errors appear or
        // clear while typing without moving the cursor; this does nothing before submit is tapped.
        ViewListeners.addTextWatcher(amountInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                goBack();
            }
        });

        ViewListeners.addTextWatcher(checkNumberInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                goBack();
            }
        });

        // Starts a load only when none exists yet and a list is missing; if both lists are already
        // filled from an earlier load, no request is made.
        if (pendingLoad == null && (stopPaymentService.reasons.isEmpty() || stopPaymentService.accountIds.isEmpty())) {
            notifyHeightListeners();
        }
    }

    @Override
    protected void onRefreshViews() {
        reasonDropdown.setItems(stopPaymentService.reasons);

        // The spinner shows only while a task exists and has not finished; with no task (null) or
        // a finished one, it is hidden.
        reasonDropdown.setLoading(pendingLoad != null && !pendingLoad.isFinished());

        //Sets the list of eligible accounts
        Collection<Account> eligibleAccounts = new ArrayList<Account>();

        // Keeps the order of accountService.accounts and drops any account whose id is not in the
        // settings; an empty accountIds list leaves the dropdown empty.
        for (Account account : accountService.accounts) {
            if (stopPaymentService.accountIds.contains(account.id)) {
                eligibleAccounts.add(account);
            }
        }
        accountDropdown.setItems(eligibleAccounts);
        accountDropdown.setLoading(pendingLoad != null && !pendingLoad.isFinished());

        // Checks the form again so error marks match the newly set dropdown items.
        goBack();
    }

    private void goBack() {
        validateInputs(false);
    }


    /**
     * Checks all four required fields without stopping at the first failure, so every error is
     * marked at once; payee name is not checked. If both the check number and the amount fail with
     * focusOnError true, the amount's focus request runs last and wins.
     */
    private boolean validateInputs(boolean focusOnError) {
        if (!submitRequested)
            return true;

        boolean valid = true;

        if (reasonDropdown.getSelectedItem() == null) {
            reasonDropdown.setError(Android.getText(R.string.checkStopPaymentReasonRequiredError));
            valid = false;
        }

        if (!CurrencyFormatUtils.requireInput(checkNumberInput, Android.getText(R.string.checkStopPaymentCheckNumberRequiredError))) {
            if (focusOnError) {
                checkNumberInput.getEditText().requestFocus();
            }
            valid = false;
        }

        if (!CurrencyFormatUtils.validateMoneyInput(amountInput)) {
            if (focusOnError) {
                amountInput.getEditText().requestFocus();
            }
            valid = false;
        }

        if (accountDropdown.getSelectedItem() == null) {
            accountDropdown.setError(Android.getText(R.string.checkStopPaymentAccountRequiredError));
            valid = false;
        }

        return valid;
    }

    /**
     * Navigates only when every required field passes; the selected Account object and the reason
     * string go along as extras with the entered texts.
     */
    private void updateAccountMenuItem() {
        if (!validateInputs(true)) {
            return;
        }


        ActivityNavigator.create()
                .putExtra(CheckStopPaymentConfirmActivity.accountKey, accountDropdown.getSelectedItem())
                .putExtra(CheckStopPaymentConfirmActivity.checkNumberKey, checkNumberInput.getText().toString())
                .putExtra(CheckStopPaymentConfirmActivity.amountKey, amountInput.getAmountText())
                .putExtra(CheckStopPaymentConfirmActivity.payeeNameKey, payeeNameInput.getText().toString())
                .putExtra(CheckStopPaymentConfirmActivity.reasonKey, reasonDropdown.getSelectedItem())
                .start(CheckStopPaymentConfirmActivity.class);
    }

    /**
     * Being static, it finds the activity through Android.getActivity and casts it, so it must run
     * while this screen is current. pendingLoad is assigned before start, so a refresh during the
     * request sees an unfinished task. The UI handling in onFinally is posted through the
     * activity's state: success calls ActivityState.refresh, and failure shows the error and
     * finishes the screen once the dialog is dismissed.
     */
    private static void notifyHeightListeners() {
        final CheckStopPaymentActivity activity = (CheckStopPaymentActivity) Android.getActivity();
        final ActivityState state = activity.getActivityState();
        activity.pendingLoad = new BackgroundTask() {
            @Inject
            CheckStopPaymentService stopPaymentService;

            @Override
            protected void execute() {
                stopPaymentService.requestSettings();
            }

            @Override
            protected void onFinally() {
                state.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSucceeded()) {
                            ActivityState.refresh();
                        } else if (isFailed()) {
                            DialogBuilder.showError(getError(), new Runnable() {
                                @Override
                                public void run() {
                                    state.post(ViewUtils.finishActivityRunnable);
                                }
                            });
                        }
                    }
                });
            }
        };
        activity.pendingLoad.start();
    }
}
