/*
 * Screen where the user confirms an external funding account by entering two amounts. The account
 * arrives as an extra under ACCOUNT_KEY. On submit both fields are validated, and only when both
 * pass does a ServiceProgressController send the account key and amounts to EftService. A failure
 * shows a dialog that closes the screen, and a success sets RESULT_OK and closes it.
 */
package com.cylavel.mfm.eft;

import android.app.Activity;
import android.text.Editable;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * User provides proof of funding account by entering two amount values.
 */
public class ConfirmAccountActivity extends MfmActivity {
    /**
     * Extra key for the FundAccount being confirmed; callers must put the account under this key
     * before starting the activity.
     */
    static final String ACCOUNT_KEY = LangUtils.uniqueKey();

    /**
     * Failure dialog with a single OK button whose result handler closes the current activity.
     */
    private static class ConfirmFailureDialog extends DialogBuilder {
        private ConfirmFailureDialog() {
            setMessageTextResource(R.string.eftMessageFailConfirmAccount);
            addButton(Android.getText(R.string.buttonOk));
        }

        @Override
        protected void onResult(Object tag) {
            Android.getActivity().finish();
        }
    }

    @Inject
    private EftService eftService;
    @Inject
    private AccountSelectionAdapter accountService;

    @InjectView(R.id.account)
    private TextView accountField;

    @InjectView(R.id.amount1)
    private MoneyFloatingLabelTextInput amount1Input;

    @InjectView(R.id.amount2)
    private MoneyFloatingLabelTextInput amount2Input;

    @InjectView(R.id.submitButton)
    private Button submitButton;

    @RecordManaged
    private boolean submitted;

    public ConfirmAccountActivity() {
        super(UiRegions.confirmAccountRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.eft_confirm_account_activity);

        setTitle(R.string.eftConfirmAccountTitle);

        // The cast requires the extra to be a FundAccount; the listeners below capture this
        // reference, hence final.
        final FundAccount account = (FundAccount) getExtra(ACCOUNT_KEY);

        accountField.setText(accountService.toText(account));

        // Before the first submit, typing shows no errors; afterwards each edit re-validates this
        // field.
        ViewListeners.addTextWatcher(amount1Input.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitted) {
                    CurrencyFormatUtils.validateMoneyInput(amount1Input);
                }
            }
        });

        ViewListeners.addTextWatcher(amount2Input.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitted) {
                    CurrencyFormatUtils.validateMoneyInput(amount2Input);
                }
            }
        });

        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                // Set before validating, so later edits to either field are checked live even if
                // this attempt fails.
                submitted = true;
                // Evaluate independently and separately.
                boolean isAmount1Valid =
                        CurrencyFormatUtils.validateMoneyInput(amount1Input);
                boolean isAmount2Valid =
                        CurrencyFormatUtils.validateMoneyInput(amount2Input);

                // Both checks already ran, so each field shows its own error; the call proceeds
                // only when both pass.
                if (!isAmount2Valid || !isAmount1Valid) {
                    return;
                }

                new ServiceProgressController() {
                    @Override
                    protected void execute() {
                        // accountKey is a String converted with Integer.valueOf, so it must hold a
                        // decimal integer such as "42".
                        eftService.confirmExternalAccount2(
                                Integer.valueOf(account.accountKey),
                                amount1Input.getAmount(), amount2Input.getAmount());
                    }

                    @Override
                    protected void onFinally() {
                        // On failure the dialog, not this method, closes the activity once the
                        // user taps OK.
                        if (isFailed()) {
                            new ConfirmFailureDialog().show();
                        } else {
                            // If the controller reports neither failure nor success, the screen
                            // still closes but the caller gets no RESULT_OK.
                            if (isSucceeded()) {
                                ConfirmAccountActivity.this.setResult(Activity.RESULT_OK);
                            }
                            ConfirmAccountActivity.this.finish();
                        }
                    }
                }.start();
            }
        });
    }
}
