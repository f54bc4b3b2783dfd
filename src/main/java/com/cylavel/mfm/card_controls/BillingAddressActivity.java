package com.cylavel.mfm.card_controls;

import android.text.Editable;
import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.BillingAddress;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Arrays;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillingAddressActivity extends MfmActivity {
    @Inject
    private CardControlManager cardService;

    @InjectView(R.id.value_phone)
    private FloatingLabelTextInput phoneInput;
    @InjectView(R.id.value_line1)
    private FloatingLabelTextInput line1Input;
    @InjectView(R.id.value_line2)
    private FloatingLabelTextInput line2Input;
    @InjectView(R.id.value_city)
    private FloatingLabelTextInput cityInput;
    @InjectView(R.id.value_state)
    private SelectableClearableAutoCompleteTextInput stateInput;
    @InjectView(R.id.value_zip)
    private FloatingLabelTextInput zipInput;
    @InjectView(R.id.value_country)
    private SelectableClearableAutoCompleteTextInput countryInput;
    @InjectView(R.id.button_save)
    private Button saveButton;

    @RecordManaged
    private boolean submitted;

    /**
     * Null when no card matches the extra; then the inputs stay empty, no watchers or save
     * listener are attached, and back press uses the default handling.
     */
    private Card card;

    public BillingAddressActivity() {
        super(UiRegions.billingAddressRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.cc_billing_address_activity);
        setTitle(R.string.cardControlBillingAddressTitle);

        card = cardService.findCard((String) getDefaultExtra());
        if (card == null) {
            return;
        }

        final BillingAddress ba = card.billingAddress;

        phoneInput.setText(ba.phone);
        line1Input.setText(ba.line1);
        line2Input.setText(ba.line2);
        cityInput.setText(ba.city);
        // The input shows the stored state through withStateName and offers the state labels as
        // suggestions; on save the text is turned back into a code with toStateCode.
        stateInput.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);
        stateInput.setText(UsaStatesSupportUtils.withStateName(ba.state));
        zipInput.setText(ba.zip);
        countryInput.setAutocompleteValues(Arrays.asList(getResources().getStringArray(R.array.countries_array)));
        countryInput.setText(ba.country);

        ViewListeners.addTextWatcher(line1Input.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (submitted) {
                    CurrencyFormatUtils.requireFieldInput(line1Input);
                }
            }
        });

        ViewListeners.addTextWatcher(cityInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (submitted) {
                    CurrencyFormatUtils.requireFieldInput(cityInput);
                }
            }
        });

        ViewListeners.addTextWatcher(stateInput.getAutoCompleteTextView(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (submitted) {
                    updateAccountMenuItem();
                }
            }
        });

        ViewListeners.addTextWatcher(zipInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (submitted) {
                    CurrencyFormatUtils.validatePostalCode(zipInput);
                }
            }
        });

        ViewListeners.setOnClickListener(saveButton, () -> onSave());
    }

    private void onSave() {
        // Set first so the watchers keep validating on later edits even if this save attempt
        // fails.
        submitted = true;

        goBack();
    }

    /**
     * Runs every check without stopping at the first failure, so all errors show and focus is
     * requested for each failing field in order; the address is sent only when all four checks
     * pass.
     */
    private void goBack() {
        boolean result = true;

        if (!CurrencyFormatUtils.requireFieldInput(line1Input)) {
            line1Input.getEditText().requestFocus();
            result = false;
        }

        if (!CurrencyFormatUtils.requireFieldInput(cityInput)) {
            cityInput.getEditText().requestFocus();
            result = false;
        }

        if (!updateAccountMenuItem()) {
            stateInput.getAutoCompleteTextView().requestFocus();
            result = false;
        }

        if (!CurrencyFormatUtils.validatePostalCode(zipInput)) {
            zipInput.getEditText().requestFocus();
            result = false;
        }

        if (!result) {
            return;
        }

        final BillingAddress ba = new BillingAddress();
        ba.phone = phoneInput.getText().toString();
        ba.line1 = line1Input.getText().toString();
        ba.line2 = line2Input.getText().toString();
        ba.city = cityInput.getText().toString();
        // The state is stored as the code from toStateCode, which the state check above has
        // confirmed is not null.
        ba.state = UsaStatesSupportUtils.toStateCode(stateInput.getText().toString());
        ba.zip = zipInput.getText().toString();
        ba.country = countryInput.getText().toString();

        saveBillingAddress(card.id, ba);
    }

    /**
     * Passes only when toStateCode returns a code for the text; any text for which it returns null
     * gets the required-field error.
     */
    private boolean updateAccountMenuItem() {
        final String state_code = UsaStatesSupportUtils.toStateCode(stateInput.getText().toString());
        if (state_code == null) {
            stateInput.setError(Android.getString(R.string.msgRequiredField));
            return false;
        } else {
            stateInput.clearError();
            return true;
        }
    }

    /**
     * Static, so the fragment holds no reference to this activity and finishes whichever activity
     * is current when the update succeeds.
     */
    private static void saveBillingAddress(final String cardId, final BillingAddress ba) {
        new CardControlsBaseFragment() {
            @Override
            protected void execute() {
                cardControlsModel.updateBillingAddress(cardId, ba);
            }

            @Override
            protected void onSuccess() {
                Android.getActivity().finish();
            }
        }.start();
    }

    /**
     * Any difference in the six plain fields prompts at once. The state counts as unchanged only
     * when the stored value equals the name or the code derived from the input. A null stored
     * state always prompts.
     */
    @Override
    protected void handleBackPressedDefault() {
        if (card == null) {
            super.handleBackPressedDefault();
            return;
        }

        final BillingAddress ba = card.billingAddress;

        if (!valuesUnchanged(
                ba.phone, phoneInput.getText(),
                ba.line1, line1Input.getText(),
                ba.line2, line2Input.getText(),
                ba.city, cityInput.getText(),
                ba.zip, zipInput.getText(),
                ba.country, countryInput.getText()
        )) {
            notifyHeightListeners();
            return;
        }

        if (ba.state == null
                || (!ba.state.equals(UsaStatesSupportUtils.toStateName(stateInput.getText().toString()))
                && !ba.state.equals(UsaStatesSupportUtils.toStateCode(stateInput.getText().toString())))) {
            notifyHeightListeners();
        } else {
            super.handleBackPressedDefault();
        }
    }

    /**
     * The finish runnable leaves without saving; the other action re-enters the save flow through
     * goBackFromDialog, which validates before saving.
     */
    private static void notifyHeightListeners() {
        DialogBuilder.showSaveConfirmation(
                MfmApp.getUserSettings().contactSettings.unsavedChangesMessage,
                ViewUtils.finishActivityRunnable,
                () -> goBackFromDialog()
        );
    }

    /**
     * Requires the current activity to be a BillingAddressActivity; otherwise the cast throws
     * ClassCastException.
     */
    private static void goBackFromDialog() {
        ((BillingAddressActivity) Android.getActivity()).goBack();
    }

    /**
     * Reads values as (stored, current) pairs and compares their string forms, so an Editable
     * matches a String with the same characters; ("a","a","b","c") returns false at the second
     * pair. With an odd count the last value is ignored, since 5 / 2 gives two pairs.
     */
    private static boolean valuesUnchanged(CharSequence... values) {
        for (int i = 0; i < values.length / 2; i++) {
            if (!LangUtils.isEqual(LangUtils.toStringOrNull(values[i * 2]), LangUtils.toStringOrNull(values[i * 2 + 1]))) {
                return false;
            }
        }
        return true;
    }
}
