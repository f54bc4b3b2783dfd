/*
 * Drives the form for sending a payment: choose a sender account, enter a recipient by email or
 * phone, add amount, memo and payment kind, then continue. onLoadData fills the account dropdown
 * and fee labels from PaypalSettingsStore and builds recipient and name autocomplete from
 * PaypalHistoryStore history. Errors stay hidden until Continue is first pressed; after that,
 * every edit re-runs validation silently. A valid form becomes a PaymentRequest that is placed on
 * the shared PaypalPaymentState before PaypalPaymentCheckActivity.executeAndGet() runs. Switching
 * between email and phone mode swaps the recipient text through two saved fields and re-applies
 * that mode's hint, filters and autocomplete.
 */
package com.cylavel.mfm.paypal.screens;

import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.common.base.Equivalence;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityTextTarget;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.paypal.PaypalPaymentCheckActivity;
import com.cylavel.mfm.paypal.PaypalPaymentState;
import com.cylavel.mfm.paypal.PaypalHistoryStore;
import com.cylavel.mfm.paypal.PaypalSettingsStore;
import com.cylavel.mfm.paypal.json.PaymentRequest;
import com.cylavel.mfm.paypal.json.PaymentType;
import com.cylavel.mfm.paypal.json.PaypalAccount;
import com.cylavel.mfm.paypal.json.PaypalHistoryItem;
import com.cylavel.mfm.ui.DropDownListener;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalNewPaymentFragment extends RegionFragment {

    /**
     * Two options count as the same account when accountId, type and bankId match, even if they
     * wrap different PaypalAccount objects; the dropdown uses this equivalence.
     */
    public static final Equivalence<PaymentOption> paymentOptionEquivalence =
            new Equivalence<PaymentOption>() {
                @Override
                protected boolean doEquivalent(PaymentOption a, PaymentOption b) {
                    return equivalentOptions(a, b);
                }

                @Override
                protected int doHash(PaymentOption t) {
                    return hashOption(t);
                }

                protected boolean equivalentOptions(PaymentOption a, PaymentOption b) {
                    return LangUtils.isEqual(a.entry.accountId, b.entry.accountId)
                            && LangUtils.isEqual(a.entry.type, b.entry.type)
                            && LangUtils.isEqual(a.entry.bankId, b.entry.bankId);
                }

                protected int hashOption(PaymentOption entry) {
                    // The hash is built from the same three fields as equivalentOptions, with
                    // fixed constants for nulls; int overflow simply wraps around.
                    int hashCode = entry.entry.bankId == null ? -1715977277 : entry.entry.bankId.hashCode();
                    hashCode *= -1951215297;
                    hashCode += entry.entry.accountId == null ? 1214325001 : entry.entry.accountId.hashCode();
                    hashCode *= 2116380403;
                    hashCode += entry.entry.type == null ? -204103845 : entry.entry.type.hashCode();
                    return hashCode;
                }
            };
    @Inject
    private PaypalSettingsStore loader;
    @Inject
    private PaypalHistoryStore dataStore;
    @Inject
    private PaypalPaymentCheckActivity submitter;
    @Inject
    private PaypalPaymentState holder;
    @InjectView(R.id.paypalPaymentAcctDropdown)
    private Dropdown<PaymentOption> accountDropdown;
    @InjectView(R.id.formPaypalContinueButton)
    private Button continueButton;
    /**
     * In phone mode this serves as both the key listener and an input filter, so typed and pasted
     * text alike keep only digits, '+', space and '.'.
     */
    private DialerKeyListener phoneKeyListener = new DialerKeyListener() {
        final char[] acceptedChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', ' ', '.'};

        @Override
        protected char[] getAcceptedChars() {
            return acceptedChars;
        }
    };
    @InjectView(R.id.formPaypalAmount)
    private MoneyFloatingLabelTextInput amountInput;
    @InjectView(R.id.formPaypalRecipient)
    private SelectableClearableAutoCompleteTextInput recipientInput;
    @InjectView(R.id.formPaypalEmail)
    private RadioButton emailRadio;
    @InjectView(R.id.formPaypalMemo)
    private FloatingLabelTextInput memoInput;
    @InjectView(R.id.formPaypalFriends)
    private RadioButton friendsRadio;
    @InjectView(R.id.formPaypalGoods)
    private RadioButton goodsRadio;
    @InjectView(R.id.formPaypalRecipientName)
    private SelectableClearableAutoCompleteTextInput recipientNameInput;
    @InjectView(R.id.recipientGroup)
    private RadioGroup recipientGroup;
    @InjectView(R.id.formPaypalFee)
    private TextView feeView;
    /**
     * These hold the text from the other recipient mode so that switching the radio can restore
     * it.
     */
    @RecordManaged
    private CharSequence emailRecipient;
    @RecordManaged
    private CharSequence phoneRecipient;
    /**
     * Stays false until Continue is pressed; while it is false, validate reports success and shows
     * no errors.
     */
    @RecordManaged
    private boolean validationRequested;
    @Inject
    private AccountsService accountRepository;

    public PaypalNewPaymentFragment() {
        super(R.layout.paypal_new_payment_fragment, UiRegions.paypalTabsRegion3);
    }

    @Override
    protected void onViewReady(View view) {
        accountDropdown.setAdjusterClass(PaymentOptionLabels.class);
        accountDropdown.equivalence = paymentOptionEquivalence;
        ViewListeners.setOnRadioGroupCheckedChangeListener(recipientGroup,
                () -> swapRecipientText());
        // Edits re-validate without moving focus, and this has a visible effect only after the
        // first Continue.
        ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateSilently();
            }
        }, amountInput, recipientInput, memoInput);
        // In phone mode, accessibility text spells the number one character at a time; email text
        // is spoken as typed.
        ViewListeners.addTextWatcher(recipientInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ((AccessibilityTextTarget) recipientInput.getEditText()).setAccessibilityText(
                        recipientGroup.getCheckedRadioButtonId() == R.id.formPaypalPhone ?
                                SpokenTextConverter.spellEach(recipientInput.getText().toString()) :
                                recipientInput.getText()
                );
            }
        });

        ViewListeners.setOnClickListener(continueButton, () -> onContinue());

    }

    /**
     * This runs after the radio check has already changed, so the input still holds the previous
     * mode's text. For example, "123" typed in phone mode is saved to emailRecipient on switching
     * to email, and comes back when switching to phone.
     */
    private void swapRecipientText() {
        if (emailRadio.isChecked()) {
            emailRecipient = recipientInput.getText();
        } else {
            phoneRecipient = recipientInput.getText();
        }
        // Filters are updated before setText, so restored text passes through the new mode's
        // filters, such as the 14-character phone limit.
        updateRecipientInput();

        if (emailRadio.isChecked()) {
            recipientInput.setText(phoneRecipient);
        } else {
            recipientInput.setText(emailRecipient);
        }
    }

    private void onContinue() {
        // The flag must be set before submitPayment, or validate would return true without
        // checking anything.
        validationRequested = true;
        submitPayment();
    }

    @Override
    public void onLoadData() {
        bindPaymentOptions();
        updateRecipientInput();
        validateSilently();
    }

    private void bindPaymentOptions() {
        accountDropdown.setLoading(loader.hasPending());
        accountDropdown.setItems(toPaymentOptions(loader.accounts));
        // Each radio label is a title plus a gray subtitle; feeCharged chooses between the fee and
        // no-fee subtitle strings.
        goodsRadio.setText(Html.fromHtml(formatLabel(
                Android.getString(R.string.labelGoods),
                Android.getString(loader.feeCharged ? R.string.labelGoodsMsgFee : R.string.labelGoodsMsgNoFee))));
        friendsRadio.setText(Html.fromHtml(formatLabel(
                Android.getString(R.string.labelFriends),
                Android.getString(loader.feeCharged ? R.string.labelFriendsMsgFee : R.string.labelFriendsMsgNoFee))));
        // The fee line shows only when a fee is charged and the description is not blank after
        // stripping whitespace.
        boolean showFee = loader.feeCharged && StringUtils.isNotEmpty(StringUtils.strip(loader.feeDescription));
        ViewUtils.setVisible(feeView, showFee);
        if (showFee) {
            feeView.setText(loader.feeDescription);
        }
    }

    private void updateRecipientInput() {
        // forEmail is true when the phone radio is checked, and it selects the phone hint, filters
        // and history field.
        boolean forEmail = recipientGroup.getCheckedRadioButtonId() == R.id.formPaypalPhone;
        recipientInput.setHint(Android.getText(forEmail ? R.string.labelRecipientPhone : R.string.labelRecipientEmail));

        if (forEmail) {
            // Phone mode caps input at 14 characters, and email mode caps it at 50.
            recipientInput.getEditText().setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(14), phoneKeyListener});
            recipientInput.getEditText().setKeyListener(phoneKeyListener);
        } else {
            recipientInput.getEditText().setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            recipientInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        // Each recipient value maps to the name from the last history item holding it, because put
        // overwrites earlier entries. recipientNames keeps every non-blank name, duplicates
        // included.
        final Map<String, String> valueToLabel = new HashMap<>();
        List<String> recipientNames = new ArrayList<>();
        for (PaypalHistoryItem item : dataStore.history) {
            String recipient = forEmail ? item.recipientPhone : item.recipientEmail;
            if (StringUtils.isNotBlank(recipient)) {
                valueToLabel.put(recipient, item.recipientName);
            }
            if (StringUtils.isNotBlank(item.recipientName)) {
                recipientNames.add(item.recipientName);
            }
        }
        // Autocomplete offers each distinct recipient once, in HashMap order.
        recipientInput.setAutocompleteValues(new ArrayList<>(valueToLabel.keySet()));
        recipientInput.setClearableTextEnteredListener(new DropDownListener() {
            @Override
            protected void onItemSelected(String value) {
                // Choosing a recipient fills the name field only when history has a non-blank name
                // for it.
                String label = valueToLabel.get(value);
                if (StringUtils.isNotBlank(label)) {
                    setRecipientText(label, value);
                }
            }
        });
        // Names shared by several recipients get the recipient appended to tell them apart
        final Set<String> ambiguousReceipientNames = CollectionHelper.findDuplicates(valueToLabel.values());
        // For example, if "Sam" belongs to two recipients, each label becomes "Sam " plus
        // formatQualifier of that recipient. The listeners read the map when an item is selected,
        // so they see these updated labels.
        for (Map.Entry<String, String> entry : valueToLabel.entrySet()) {
            if (StringUtils.isNotBlank(entry.getValue())) {
                if (ambiguousReceipientNames.contains(entry.getValue())) {
                    entry.setValue(entry.getValue() + " " + TextUtils2.formatQualifier(entry.getKey()));
                }
            }
        }
        recipientNameInput.setClearableTextEnteredListener(new DropDownListener() {
            @Override
            protected void onItemSelected(String value) {
                // The scan takes the first entry, in HashMap order, whose label equals the chosen
                // name exactly. It fills the recipient and then removes any qualifier from the
                // name.
                for (Map.Entry<String, String> entry : valueToLabel.entrySet()) {
                    if (value.equals(entry.getValue())) {
                        recipientInput.setText(entry.getKey());
                        setRecipientText(value, entry.getKey());
                        break;
                    }
                }
            }
        });
        recipientNameInput.setAutocompleteValues(recipientNames);
    }

    private void setRecipientText(String value, String key) {
        // This cuts the value at the first " " + formatQualifier(key), so "Sam" followed by that
        // suffix becomes "Sam". Values without the suffix are used as they are.
        if (value.contains(" " + TextUtils2.formatQualifier(key))) {
            recipientNameInput.setText(value.substring(0, value.indexOf(" " + TextUtils2.formatQualifier(key))));
        } else {
            recipientNameInput.setText(value);
        }
    }

    private void validateSilently() {
        validate(false);
    }

    /**
     * Every field is checked rather than stopping at the first failure, so all errors show
     * together. When userTriggered is set, each failing field requests focus in turn, so the last
     * one to fail ends up focused (memo, then amount, then recipient).
     */
    private boolean validate(boolean userTriggered) {
        if (!this.validationRequested) return true;
        boolean valid = true;
        if (this.accountDropdown.getSelectedItem() == null) {
            this.accountDropdown.setError(Android.getText(R.string.msgInvalidAccount));
            valid = false;
        }

        if (!validateRecipient()) {
            if (userTriggered) this.recipientInput.getEditText().requestFocus();
            valid = false;
        }

        if (!CurrencyFormatUtils.validateMoneyInput(amountInput)) {
            if (userTriggered) this.amountInput.getEditText().requestFocus();
            valid = false;
        }

        // The memo is checked against two regex resources: one for allowed characters and one for
        // length.
        if (!CurrencyFormatUtils.validateTwoPatterns(memoInput,
                R.string.paypalMemoValidationCharactersRegex, R.string.paypalMemoValidationCharactersErrorMsg,
                R.string.paypalMemoValidationLengthRegex, R.string.paypalMemoValidationLengthErrorMsg)) {
            if (userTriggered) this.memoInput.getEditText().requestFocus();
            valid = false;
        }

        // The name field is never validated, so any old error on it is cleared.
        recipientNameInput.clearError();

        return valid;
    }

    private void submitPayment() {
        if (!validate(true)) {
            return;
        }

        String memo = memoInput.getText().toString();
        boolean email = (emailRadio.isChecked());
        boolean friends = (friendsRadio.isChecked());
        String recipientName = (recipientNameInput.getText().toString());
        // Validation has passed with validationRequested set, so a sender account is selected at
        // this point.
        PaypalAccount senderAccount = accountDropdown.getSelectedItem().entry;

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.account = senderAccount;
        // validateMoneyInput has already passed; text that Double.parseDouble cannot read would
        // throw NumberFormatException here.
        paymentRequest.amount = Double.parseDouble(amountInput.getAmountText());
        // A whitespace-only memo is sent as an empty string; any other memo is sent untrimmed.
        if (StringUtils.isBlank(memo)) {
            paymentRequest.memo = "";
        } else {
            paymentRequest.memo = memo;
        }
        // Only one of recipientEmail and recipientPhone is set, depending on the mode, and it is
        // trimmed.
        if (email) {
            paymentRequest.recipientEmail = recipientInput.getText().toString().trim();
        } else {
            paymentRequest.recipientPhone = recipientInput.getText().toString().trim();
        }
        paymentRequest.paymentType = friends ? PaymentType.PERSONAL : PaymentType.GOODS_OR_SERVICE;
        paymentRequest.recipientName = recipientName;
        // The request is stored on the shared state holder before the submitter runs, so it is
        // already in place when executeAndGet() is called.
        holder.registrationRequest = paymentRequest;
        submitter.executeAndGet();
    }

    private boolean validateRecipient() {
        // A blank recipient fails first. The email format is checked only in email mode, and phone
        // numbers get no format check beyond the input filters.
        if (!CurrencyFormatUtils.requireSelectableInput(recipientInput, Android.getText(R.string.msgBlankRecipient))) {
            return false;
        } else if (emailRadio.isChecked() && !TextUtils2.isValidEmail(recipientInput.getText().toString().trim())) {
            recipientInput.setError(Android.getText(R.string.msgInvalidEmail));
            return false;
        } else {
            recipientInput.clearError();
        }
        return true;
    }

    /**
     * Each PaypalAccount is paired with the app Account that has the same id and type, and the
     * list keeps the source order.
     */
    private List<PaymentOption> toPaymentOptions(List<PaypalAccount> accounts) {
        List<PaymentOption> ret = new LinkedList<>();
        for (PaypalAccount account : accounts) {
            ret.add(new PaymentOption(account, accountRepository.findAccountByIdAndType(account.accountId, account.type)));
        }
        return ret;
    }

    /**
     * For example, ("Goods", " fee ") gives "Goods<br><small><font
     * color=\"gray\">fee</font></small>". A null, empty or whitespace-only subtitle leaves just
     * the title.
     */
    private static String formatLabel(String title, String subtitle) {
        subtitle = StringUtils.strip(subtitle);
        return StringUtils.isNotEmpty(subtitle)
                ? String.format("%s<br><small><font color=\"gray\">%s</font></small>", title, subtitle)
                : title;
    }

    /**
     * The dropdown shows the linked Account's description on the first line and its balance on the
     * second.
     */
    private static class PaymentOptionLabels extends DefaultRenderer<PaymentOption> {
        @Override
        public CharSequence toText(PaymentOption m) {
            return AccountFormatUtils.getDescription(m.account);
        }

        @Override
        public CharSequence getSecondLine(PaymentOption m) {
            return AccountFormatUtils.getBalance(m.account);
        }
    }

    /**
     * entry supplies identity for the equivalence and the request, while account supplies the
     * display text.
     */
    private class PaymentOption {
        final PaypalAccount entry;
        final Account account;

        private PaymentOption(PaypalAccount entry, Account account) {
            this.entry = entry;
            this.account = account;
        }
    }
}
