/*
 * Payee form screen. It fills its inputs from a PayeeRecord passed as the PAYEE_TRN extra, and
 * makes them read-only when the institution disallows modifying payees. On submit it builds a new
 * PayeeRecord from the current input text. The save runs in a ServiceProgressController, which
 * adds the record to the OFX sync state when there was no original, or updates the original
 * otherwise. In its onFinally step it finishes the current activity.
 */
package com.cylavel.mfm.billpay;

import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.Payee;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class EditPayeeActivity extends MfmActivity
{
    @InjectView(R.id.payeeSubmit)
    private Button submitButton;
    @InjectView(R.id.formState)
    private SelectableClearableAutoCompleteTextInput stateInput;

    @Inject
    private Settings2 iwsSettings;

    /**
     * Null when the intent has no PAYEE_TRN extra. The inputs are then left unfilled and
     * savePayeeTrn adds rather than updates.
     */
    private PayeeRecord payeeTrn;

    public EditPayeeActivity()
    {
        super(UiRegions.editPayeeRegion);
    }

    @Override
    protected void updateStateOwner()
    {
        setContentView(R.layout.add_payee_activity);
        setTitle(R.string.titlePayeeEdit);

        // Read on every updateStateOwner; everything from here to the closing brace of the if
        // block runs only when a record was passed.
        payeeTrn = ViewUtils.getExtra(getIntent(), "PAYEE_TRN");

        final boolean canModifyPayee = MfmApp.getInstitution().canModifyPayee;

        if (payeeTrn != null)
        {
            final Payee payee = payeeTrn.payee;
            final FloatingLabelTextInput nameInput = (FloatingLabelTextInput)findViewById(R.id.formName);
            nameInput.setText(payee.name);
            // With canModifyPayee false, each text input is made read-only through
            // setFieldEditable. The state autocomplete is disabled with setEnabled instead.
            setFieldEditable(nameInput.getEditText(), canModifyPayee);

            final FloatingLabelTextInput nicknameInput = (FloatingLabelTextInput)findViewById(R.id.formNickname);
            nicknameInput.setText(payee.nickname);
            setFieldEditable(nicknameInput.getEditText(), canModifyPayee);
            // Nickname visibility is set only here, inside the branch for an existing record.
            ViewUtils.setVisible(nicknameInput, iwsSettings.showPayeeNickname);

            final FloatingLabelTextInput address1Input = (FloatingLabelTextInput)findViewById(R.id.formAddr1);
            address1Input.setText(payee.address1);
            setFieldEditable(address1Input.getEditText(), canModifyPayee);

            final FloatingLabelTextInput address2Input = (FloatingLabelTextInput)findViewById(R.id.formAddr2);
            address2Input.setText(payee.address2);
            setFieldEditable(address2Input.getEditText(), canModifyPayee);

            final FloatingLabelTextInput cityInput = (FloatingLabelTextInput)findViewById(R.id.formCity);
            cityInput.setText(payee.city);
            setFieldEditable(cityInput.getEditText(), canModifyPayee);

            stateInput.setAutocompleteValues(UsaStatesSupportUtils.STATE_LABELS);
            // The payee stores a state code. withStateName turns it into the display label the
            // autocomplete lists, and savePayee converts it back with toStateCode.
            stateInput.setText(UsaStatesSupportUtils.withStateName(payee.state));
            stateInput.setEnabled(canModifyPayee);

            final FloatingLabelTextInput postalCodeInput = (FloatingLabelTextInput)findViewById(R.id.formPostalCode);
            postalCodeInput.setText(payee.postalCode);
            setFieldEditable(postalCodeInput.getEditText(), canModifyPayee);

            final FloatingLabelTextInput phoneInput = (FloatingLabelTextInput)findViewById(R.id.formPhone);
            phoneInput.setText(payee.phone);
            setFieldEditable(phoneInput.getEditText(), canModifyPayee);

            final FloatingLabelTextInput payAcctInput = (FloatingLabelTextInput)findViewById(R.id.formPayAcct);
            payAcctInput.setText(payeeTrn.payAcct);
            setFieldEditable(payAcctInput.getEditText(), canModifyPayee);
        }

        ViewListeners.setOnClickListener(submitButton, new Runnable()
        {
            @Override
            public void run()
            {
                savePayee();
            }
        });
    }

    /**
     * This helper only locks fields: when editable is true nothing changes. TYPE_NULL stops
     * keyboard input and hiding the cursor removes the caret, while the text stays visible.
     */
    private static void setFieldEditable(final EditText field, final boolean editable)
    {
        if (!editable)
        {
            field.setCursorVisible(false);
            field.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Reads every input from the views at submit time, including the nickname even when its input
     * is hidden. It then passes the original payeeTrn along so savePayeeTrn can choose between add
     * and update.
     */
    public void savePayee()
    {
        // The new record is built against the same sync state that will receive the add or update.
        final PayeeRecord newPayeeTrn = new PayeeRecord(MfmApp.getInstitution().getOfxClient().syncState);

        final Payee payee = newPayeeTrn.payee;
        payee.name = ((FloatingLabelTextInput)findViewById(R.id.formName)).getText().toString();
        payee.nickname = ((FloatingLabelTextInput)findViewById(R.id.formNickname)).getText().toString();
        payee.address1 = ((FloatingLabelTextInput)findViewById(R.id.formAddr1)).getText().toString();
        payee.address2 = ((FloatingLabelTextInput)findViewById(R.id.formAddr2)).getText().toString();
        payee.city = ((FloatingLabelTextInput)findViewById(R.id.formCity)).getText().toString();
        payee.state = UsaStatesSupportUtils.toStateCode(stateInput.getText().toString());
        payee.postalCode = ((FloatingLabelTextInput)findViewById(R.id.formPostalCode)).getText().toString();
        payee.phone = ((FloatingLabelTextInput)findViewById(R.id.formPhone)).getText().toString();

        final String payAcctNumber = ((FloatingLabelTextInput)findViewById(R.id.formPayAcct)).getText().toString();
        newPayeeTrn.payAcct = payAcctNumber;

        savePayeeTrn(payeeTrn, newPayeeTrn);
    }

    /**
     * Being static, the anonymous controller holds no reference to the activity instance. It
     * finishes whatever activity Android.getActivity returns when onFinally runs.
     */
    private static void savePayeeTrn(final PayeeRecord oldPayeeTrn,
                                     final PayeeRecord newPayeeTrn)
    {
        new ServiceProgressController()
        {
            @Override
            protected void execute()
            {
                // A null original means the form created a payee, so it is added; otherwise the
                // old record is replaced by the new one.
                if (oldPayeeTrn == null)
                {
                    MfmApp.getInstitution().getOfxClient().syncState.addPayee(newPayeeTrn);
                }
                else
                {
                    MfmApp.getInstitution().getOfxClient().syncState.updatePayee(oldPayeeTrn, newPayeeTrn);
                }
            }

            @Override
            protected void onFinally()
            {
                Android.getActivity().finish();
            }
        }.start();
    }
}
