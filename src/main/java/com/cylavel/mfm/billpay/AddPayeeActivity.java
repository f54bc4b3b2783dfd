/*
 * Collects a new bill-pay payee's details, checks them once the user has pressed submit, and
 * builds a PayeeRecord that a background service call adds to the synchronized state.
 * updateStateOwner wires the layout, the text watchers and the submit button. Every edit to a
 * watched field reruns validateForm without moving focus, but validateForm reports success until
 * the submitted flag is set, so errors only show after the first submit. goBack copies the field
 * texts into the record and fills in defaults. When the pay-account field is blank it shows a
 * warning dialog before calling savePayee; savePayee runs the add through a
 * ServiceProgressController and, when the add reports success, shows a toast and finishes with
 * RESULT_OK.
 */
package com.cylavel.mfm.billpay;

import android.app.Activity;
import android.text.Editable;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.Payee;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AddPayeeActivity extends MfmActivity {

    @Inject
    private OfxMember ofxService;

    @InjectView(R.id.payeeType)
    private RadioGroup payeeTypeGroup;

    @InjectView(R.id.formName)
    private FloatingLabelTextInput nameInput;

    @InjectView(R.id.formNickname)
    private FloatingLabelTextInput nicknameInput;

    @InjectView(R.id.formAddr1)
    private FloatingLabelTextInput address1Input;

    @InjectView(R.id.formAddr2)
    private FloatingLabelTextInput address2Input;

    @InjectView(R.id.formCity)
    private FloatingLabelTextInput cityInput;

    @InjectView(R.id.formState)
    private SelectableClearableAutoCompleteTextInput stateInput;

    @InjectView(R.id.formPostalCode)
    private FloatingLabelTextInput postalCodeInput;

    @InjectView(R.id.formPhone)
    private FloatingLabelTextInput phoneInput;

    @InjectView(R.id.formPayAcct)
    private FloatingLabelTextInput payAccountInput;

    @InjectView(R.id.payeeSubmit)
    private Button submitButton;

    @InjectView(R.id.formAddPayeeFooter)
    private Footer footer;

    /**
     * Stays true after the first submit, so later edits keep revalidating the form and updating
     * the error markers.
     */
    @RecordManaged
    private boolean submitted;

    public AddPayeeActivity() {
        super(UiRegions.billpayTabsRegion6);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.add_payee_activity);
        setTitle(R.string.titleNewPayee);

        // The payee-type choice is shown only when isDirty is set, and goBack reads it under the
        // same flag, so a hidden group never sets payeeType.
        ViewUtils.setVisible(payeeTypeGroup, MfmApp.getInstitution().isDirty);
        ViewUtils.setVisible(nicknameInput, MfmApp.getInstitution().settings.showPayeeNickname);
        // Only the required fields are watched: nickname, second address line and pay account
        // never trigger revalidation.
        ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateAccountMenuItem();
            }
        }, nameInput, address1Input, cityInput, stateInput, postalCodeInput, phoneInput);
        // The phone field gets the dash formatter as a second watcher, in addition to the
        // validation watcher.
        ViewListeners.addTextWatcher(phoneInput.getEditText(), TextFormatUtils.DASH_FORMATTER);

        ViewListeners.setOnClickListener(submitButton, new Runnable() {

            @Override
            public void run() {
                // The flag must be set before goBack, because validateForm returns true at once
                // while it is false and would let an empty form through.
                submitted = true;
                goBack();
            }
        });
        // The user picks a label here, and toStateCode later turns it into a code; text that
        // yields no code fails the state check.
        stateInput.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);

        CurrencyFormatUtils.setFooterText(footer, MfmApp.getInstitution().settings.appSettings.payees.footerHtml,
            MfmApp.getInstitution().settings.appSettings.payees.footerText
        );
    }

    @Override
    protected void onRefreshViews() {
        updateAccountMenuItem();
    }

    private void goBack() {
        // Each failing field requests focus in turn, so the last failing one in the check order
        // keeps it; nothing is saved.
        if (!validateForm(true))
            return;

        // The record is tied to the member service's syncState, the same object that savePayee
        // adds it to.
        final PayeeRecord record = new PayeeRecord(ofxService.syncState);
        final Payee payee = record.payee;
        payee.name = nameInput.getText().toString();
        payee.nickname = nicknameInput.getText().toString();
        payee.address1 = address1Input.getText().toString();
        payee.address2 = address2Input.getText().toString();
        payee.city = cityInput.getText().toString();
        // The state is stored as the code derived from the label, not as the typed text.
        payee.state = UsaStatesSupportUtils.toStateCode(stateInput.getText().toString());
        payee.postalCode = postalCodeInput.getText().toString();
        payee.phone = phoneInput.getText().toString();

        record.payAcct = payAccountInput.getText().toString();

        // Defaults: a blank nickname takes the name (name "City Water" with no nickname saves
        // nickname "City Water"), and a blank pay account is stored as "NA".
        if (StringUtils.isBlank(record.payee.nickname))
            record.payee.nickname = record.payee.name;
        if (StringUtils.isBlank(record.payAcct))
            record.payAcct = "NA";

        // Without isDirty, payeeType keeps whatever value the new PayeeRecord's payee starts with.
        if (MfmApp.getInstitution().isDirty) {
            payee.payeeType =
                    payeeTypeGroup.getCheckedRadioButtonId() == R.id.payeeTypeIndividual
                            ? Payee.PayeeType.INDIVIDUAL
                            : Payee.PayeeType.CORPORATE;
        }
        // This tests the input field rather than record.payAcct, because record.payAcct has
        // already been replaced with "NA" and could never be blank here.
        if (StringUtils.isBlank(payAccountInput.getText().toString())) {
            // With a blank account, the save happens only from the dialog's Runnable.
            DialogBuilder.showMessageWithTitle(Android.getString(R.string.dialogWarningTitle),
                Android.getString(R.string.dialogWarningMessage), new Runnable() {

                    @Override
                    public void run() {
                        savePayee(record);
                    }
                }
            );
        } else
            savePayee(record);
    }

    private void updateAccountMenuItem() {
        validateForm(false);
    }

    /**
     * Every check runs even after one fails, so all missing fields are marked at once; the result
     * is true only if each check passed.
     */
    private boolean validateForm(boolean takeFocus) {
        if (!submitted)
            return true;
        boolean result = true;
        if (!CurrencyFormatUtils.requireFieldInput(nameInput)) {
            if (takeFocus)
                nameInput.getEditText().requestFocus();
            result = false;
        }
        if (!CurrencyFormatUtils.requireFieldInput(address1Input)) {
            if (takeFocus)
                address1Input.getEditText().requestFocus();
            result = false;
        }
        if (!CurrencyFormatUtils.requireFieldInput(cityInput)) {
            if (takeFocus)
                cityInput.getEditText().requestFocus();
            result = false;
        }
        // The state check sets or clears its own error text.
        if (!notifyHeightListeners()) {
            if (takeFocus)
                stateInput.getEditText().requestFocus();
            result = false;
        }
        // The postal code goes through validatePostalCode rather than the plain required-field
        // check.
        if (!CurrencyFormatUtils.validatePostalCode(postalCodeInput)) {
            if (takeFocus)
                postalCodeInput.getEditText().requestFocus();
            result = false;
        }
        if (!CurrencyFormatUtils.requireFieldInput(phoneInput)) {
            if (takeFocus)
                phoneInput.getEditText().requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Fails when the entered text maps to no state code, marking the field as required; otherwise
     * it clears any earlier error.
     */
    private boolean notifyHeightListeners() {
        if (UsaStatesSupportUtils.toStateCode(stateInput.getText().toString()) == null) {
            stateInput.setError(Android.getString(R.string.msgRequiredField));
            return false;
        } else {
            stateInput.clearError();
            return true;
        }
    }

    /**
     * Being static, the controller captures only the record; the activity is reached through
     * Android.getActivity() when the call succeeds.
     */
    private static void savePayee(final PayeeRecord record) {
        new ServiceProgressController() {

            @Inject
            OfxMember ofxService;
            private boolean saved;

            @Override
            protected void execute() {
                // addPayee's boolean is kept so onSuccess can tell whether the payee was really
                // added.
                saved = ofxService.syncState.addPayee(record);
            }

            @Override
            protected void onSuccess() {
                // When addPayee returns false, the form stays open and no toast is shown.
                if (saved) {
                    ViewUtils.showToast(
                        MfmApp.formatResource(R.string.toastPayeeAddSuccess, "payee", record.getDisplayName())
                    );
                    Android.getActivity().setResult(Activity.RESULT_OK);
                    Android.getActivity().finish();
                }
            }
        }.start();
    }
}
