/*
 * Collects the link form in updateStateOwner. The submit button runs validate, which checks every
 * field against settings.eftSettings and sets each input's error; only a valid form goes to
 * addAccount. addAccount runs the create call in a ServiceProgressController. On success it marks
 * the result OK and replaces this screen with the success screen.
 */
package com.cylavel.mfm.eft;

import android.app.Activity;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.StringRes;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Adds an external account to link: nickname, routing number, account number (entered twice)
 * and type. The numbers must meet the lengths and characters the institution configures.
 */
public class LinkAccountActivity extends MfmActivity {

    @InjectView(R.id.nicknameInput)
    private FloatingLabelTextInput nicknameInput;

    @InjectView(R.id.routingNumberInput)
    private FloatingLabelTextInput routingNumberInput;

    @InjectView(R.id.accountNumberInput)
    private FloatingLabelTextInput accountNumberInput;

    @InjectView(R.id.confirmAccountNumberInput)
    private FloatingLabelTextInput confirmAccountNumberInput;

    @InjectView(R.id.accountTypeGroup)
    private RadioGroup accountTypeGroup;

    @InjectView(R.id.submitButton)
    private Button submitButton;

    @Inject
    private EftService eftService;

    @Inject
    private Settings2 settings;

    public LinkAccountActivity() {
        super(UiRegions.linkAccountRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.eft_link_account_activity);
        setTitle(R.string.eftLinkAccountTitle);

        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                if (validate()) {
                    // The savings radio gives SAVINGS; any other checked button, or none at all,
                    // gives CHECKING.
                    addAccount(text(nicknameInput), text(routingNumberInput), text(accountNumberInput),
                            accountTypeGroup.getCheckedRadioButtonId() == R.id.savingsRadio
                                    ? FundAccount.Type.SAVINGS : FundAccount.Type.CHECKING);
                }
            }
        });
    }

    /**
     * Every field is checked, so all errors show at once.
     */
    private boolean validate() {
        Settings2.Eft eft = settings.eftSettings;
        String nickname = text(nicknameInput);
        // A null bankNameLenMax means no upper limit; the nickname must still be non-empty after
        // trimming.
        boolean valid = !nickname.isEmpty()
                && (eft.bankNameLenMax == null || nickname.length() <= eft.bankNameLenMax);
        nicknameInput.setError(valid ? null : Android.getText(R.string.eftMsgErrNickname));

        // The &= operator does not short-circuit, so every field's error is set or cleared on
        // every submit.
        valid &= validateNumber(routingNumberInput, eft.bankRtnLenMin, eft.bankRtnLenMax, eft.bankRtnValidChars,
                R.string.eftMsgErrRoutingNumber);
        // The account number's result is kept apart so the pending-account check below runs only
        // on a well-formed number.
        boolean accountValid = validateNumber(accountNumberInput, eft.acctNumLenMin, eft.acctNumLenMax,
                eft.acctNumValidChars, R.string.eftMsgErrAccountNumber);
        valid &= accountValid;

        // Both numbers are compared after trimming, so "12345 " and "12345" match.
        boolean confirmed = text(accountNumberInput).equals(text(confirmAccountNumberInput));
        confirmAccountNumberInput.setError(confirmed ? null : Android.getText(R.string.eftMsgErrAccountNumbersDiffer));
        valid &= confirmed;

        // The same account may not be added again while it waits for confirmation.
        if (accountValid && eftService.hasUnconfirmedExternalAccount(nickname, text(accountNumberInput))) {
            accountNumberInput.setError(Android.getText(R.string.eftMsgErrAccountPending));
            valid = false;
        }
        return valid;
    }

    private static boolean validateNumber(FloatingLabelTextInput input, Integer minLength, Integer maxLength,
                                          String validChars, @StringRes int errorRes) {
        String value = text(input);
        // A null minLength or maxLength skips that bound, and an empty or null validChars skips
        // the character check. Example: with min 9, max 9 and validChars "0123456789", "12345678"
        // fails on length and "12345678a" fails on characters.
        boolean valid = !value.isEmpty()
                && (minLength == null || value.length() >= minLength)
                && (maxLength == null || value.length() <= maxLength)
                && (StringUtils.isEmpty(validChars) || StringUtils.containsOnly(value, validChars));
        // The error is cleared when the value is valid, so a corrected field loses its old
        // message.
        input.setError(valid ? null : Android.getText(errorRes));
        return valid;
    }

    private static String text(FloatingLabelTextInput input) {
        // Trimming applies to every check and to the values sent to the server.
        return input.getText().toString().trim();
    }

    /**
     * On success the linked accounts reload and the success screen takes this one's place.
     */
    private static void addAccount(final String nickname, final String routingNumber, final String accountNumber,
                                   final FundAccount.Type type) {
        // addAccount is static, so the controller keeps no reference to this activity. It captures
        // the final arguments and looks up the activity with Android.getActivity() when the call
        // succeeds.
        new ServiceProgressController() {
            // The controller declares its own injected EftService and does not use the activity's
            // field.
            @Inject
            EftService eftService;

            @Override
            protected void execute() {
                eftService.createExternalAccount2(nickname, routingNumber, accountNumber, type);
            }

            @Override
            protected void onSuccess() {
                Android.getActivity().setResult(Activity.RESULT_OK);
                // setResult is called on the current activity before replace moves on to the
                // success screen.
                ActivityNavigator.create().replace(LinkAccountSuccessActivity.class);
            }
        }.start();
    }
}
