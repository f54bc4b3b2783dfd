/*
 * A send-money screen: the user picks a card, enters an amount, an email or phone recipient and a
 * memo, and presses send. Validation stays silent until the first send press sets sendRequested;
 * after that, every text change or card load re-checks all four inputs. A valid send either opens
 * a confirmation screen or calls submitPayment, which calls the payment service and then routes to
 * a status screen. The hosting P2pTabsActivity's refreshPending flag guards against repeated
 * sends. The big amount field reformats its own text inside its watcher, and amountChanging lets
 * it skip the change its own setText causes.
 */
package com.cylavel.mfm.p2p;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.p2p.json.PaymentResponse;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PeoplePayFragment extends RegionFragment {

    /**
     * Request code used both to launch the contact picker and to recognise its result in
     * handleActivityResult.
     */
    private static final int PICK_CONTACT_REQUEST = 1;

    /**
     * Its paymentSettings flags choose the amount field (bigAmountInput), how it formats
     * (formatWhileTyping) and whether sending goes through a confirmation screen
     * (confirmBeforeSending).
     */
    @Inject
    private Settings2 settings;
    /**
     * Source of the selectable cards and of the cardsTask whose pending state drives the
     * dropdown's loading indicator.
     */
    @Inject
    private PeoplePayService paymentService;

    @InjectView(R.id.cardDropdown)
    private Dropdown<Card> cardDropdown;

    /**
     * Only one of bigAmountField and amountField is visible and wired, chosen by bigAmountInput in
     * setupAmountInput; getAmountText reads the same one.
     */
    @InjectView(R.id.bigAmountField)
    private CurrencyEditText bigAmountField;
    @InjectView(R.id.amountField)
    private MoneyFloatingLabelTextInput amountField;
    /**
     * Error line shared by both amount fields, shown and filled by validateAmount.
     */
    @InjectView(R.id.amountError)
    private TextView amountError;

    @InjectView(R.id.phoneOrEmailField)
    private SelectableClearableAutoCompleteTextInput recipientField;

    @InjectView(R.id.memoField)
    private FloatingLabelTextInput memoField;

    /**
     * Filled with HTML warning text whose link_color placeholder is replaced by the link colour
     * resource.
     */
    @InjectView(R.id.sendingInternationalyWarning)
    private WebView sendingWarning;

    @InjectView(R.id.sendMoneyButton)
    private Button sendButton;

    /**
     * Whether user requested payment sending
     */
    @RecordManaged
    private boolean sendRequested;

    /**
     * Set while the big amount field is being reformatted, so the resulting text change is skipped
     */
    @RecordManaged
    private boolean amountChanging;

    public PeoplePayFragment() {
        super(R.layout.peoplepay_send_fragment, UiRegions.p2pTabsRegion3);
    }

    @Override
    protected void onViewReady(View view) {
        recipientField.setArrowContentDescription(getString(R.string.accessibilitySelectRecipientFromContacts));
        recipientField.getAutoCompleteTextView().setAdapter(new ContactAdapter(Android.getActivity(), P2pHelper.contacts));
        // A threshold of 1 makes contact suggestions appear after a single typed character.
        recipientField.getAutoCompleteTextView().setThreshold(1);
        recipientField.setOnArrowClickListener(new Runnable() {
            @Override
            public void run() {
                // The picker opens only when READ_CONTACTS is already granted; otherwise a message
                // is shown and the permission name is passed along with it.
                if (ViewUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                    startActivityForResult(ViewUtils.pickContactIntent, PICK_CONTACT_REQUEST);
                } else {
                    showMessage(R.string.permissionP2pShortMessage, new String[]{Manifest.permission.READ_CONTACTS});
                }
            }
        });
        recipientField.getAutoCompleteTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                UserInteractionTracker.trackUserInteraction("MENU_SELECT_CONTACT");
            }
        });
        setupHowItWorks();

        // cards
        cardDropdown.setAdjusterClass(P2pHelper.CardDropdownAdapter.class);
        // Clicking the empty dropdown explains itself only when the service has no cards at all,
        // not while it is still loading.
        cardDropdown.onEmptyClick = new Runnable() {
            @Override
            public void run() {
                if (paymentService.cards.isEmpty()) {
                    MfmApp.showMessage(Android.getString(R.string.msgPeoplePayNoCardsAvailable));
                }
            }
        };
        ViewListeners.setOnDropdownItemClickListener(cardDropdown, new Runnable() {
            @Override
            public void run() {
                Card card = cardDropdown.getSelectedItem();
                // A card that P2pHelper reports as expiring soon triggers a warning dialog, and
                // its clearing runnable empties the selection so another card must be chosen;
                // other selections are only tracked.
                if (card != null && P2pHelper.isExpiringSoon(card)) {
                    new P2pHelper.ExpiringCardDialog(card, null, new Runnable() {
                        @Override
                        public void run() {
                            cardDropdown.setSelectedItem(null);
                        }
                    }, R.plurals.textCardExpiredWarning, R.string.textCardExpiredWarning).addButton(Android.getString(R.string.buttonYesUseThisCard)).addButton(Android.getString(R.string.buttonNoSelectAnother)).show();
                } else {
                    UserInteractionTracker.trackUserInteraction("MENU_SELECT_CARD");
                }
            }
        });

        // Warning
        CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(
                sendingWarning,
                MfmApp.formatResource(R.string.peoplePaySendingInternationalyWarning,
                        "link_color",
                        CurrencyFormatUtils.colorHex(R.color.textLinkColor)
                ),
                null,
                R.style.Caption_TextSecondaryOnBackground
        );

        // Buttons
        ViewListeners.setOnClickListener(sendButton, new Runnable() {
            @Override
            public void run() {
                // Set before the double-click check so that validation errors start showing from
                // the first press, even if a send is already pending.
                sendRequested = true;
                P2pTabsActivity p2pTabsActivity = (P2pTabsActivity) Android.getActivity();
                // refreshPending lives on the hosting activity, so it is shared across its tabs; a
                // press while it is set does nothing until something clears it, as sendPayment
                // does on validation failure.
                if (p2pTabsActivity.refreshPending) {
                    return;//protect from double click
                }
                p2pTabsActivity.refreshPending = true;
                sendPayment();
            }
        });

        // amount input
        setupAmountInput();

        // prepare validation
        ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Recipient and memo edits re-run validation, which does nothing before the first
                // send press.
                revalidate();
            }
        }, new TextInputLayout[]{recipientField, memoField});

        // Focus and keyboard go to whichever amount field setupAmountInput made visible, and only
        // when this fragment is the one the user sees.
        if (getUserVisibleHint()) {
            ViewUtils.requestFocusAndShowKeyboard(settings.paymentSettings.bigAmountInput ? (View) bigAmountField : (View) amountField);
        }
    }

    @Override
    public void onLoadData() {
        // Both the cards and their loading state come from the service, and revalidate refreshes
        // the card error once cards arrive after a send press.
        cardDropdown.setLoading(paymentService.cardsTask.hasPending());
        cardDropdown.setItems(paymentService.cards);

        revalidate();
    }


    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful contact-picker result is handled; cancels and other request codes are
        // ignored.
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();
            Cursor cursor = null, emailCur = null, phoneCur = null;
            String contactId = null;
            String phone = null;
            try {
                ContentResolver cr = AppContext.application.getContentResolver();
                // The first row of the picked contact gives its _ID, which keys the email and
                // phone queries below.
                cursor = cr.query(contactUri, null, null, null, null);

                if (cursor != null && cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // Email is preferred: the first email row wins, and phone numbers are looked
                    // up only when the contact has no email.
                    emailCur = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null
                    );
                    if (emailCur != null && emailCur.moveToNext()) {
                        String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        phone = email;
                    } else {
                        // HAS_PHONE_NUMBER is read as text and parsed to an int; the phone query
                        // runs only when it is above zero.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            phoneCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId},
                                    null
                            );
                            if (phoneCur != null && phoneCur.moveToNext()) {
                                phone = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                        }
                    }
                }
            } finally {
                // All three cursors are closed in finally, whichever queries ran; any of them may
                // still be null here.
                LangUtils.closeQuietly(cursor);
                LangUtils.closeQuietly(emailCur);
                LangUtils.closeQuietly(phoneCur);
            }

            // When neither an email nor a phone was found, phone is still null and is passed to
            // setText as is.
            recipientField.setText(phone);
        }
    }

    @Override
    protected void onDataEvent(int eventCode, Object data) {
        // Any data event opens the contact picker; eventCode and data are not looked at.
        startActivityForResult(ViewUtils.pickContactIntent, PICK_CONTACT_REQUEST);
    }

    /**
     * Valid only when the amount is at least one cent. The message is set even when valid but
     * stays hidden: a blank amount asks for an amount, and any other failing text reports it as
     * invalid.
     */
    private boolean validateAmount() {
        String amount = getAmountText();
        boolean valid = CurrencyFormatUtils.isAtLeastOneCent(amount);
        ViewUtils.setVisible(amountError, !valid);
        amountError.setText(Android.getText(StringUtils.isBlank(amount) ? R.string.msgEnterAmount : R.string.msgInvalidAmount));
        return valid;
    }

    /**
     * A missing card is the only failure; a selected card clears any earlier error.
     */
    private boolean validateCard() {
        Card card = cardDropdown.getSelectedItem();
        if (card == null) {
            cardDropdown.setError(Android.getText(R.string.msgEmptyDebitCard));
            return false;
        } else {
            cardDropdown.setError(null);
            return true;
        }
    }

    /**
     * Surrounding whitespace is trimmed before the text is checked as either an email or a phone
     * number.
     */
    private boolean validateRecipient() {
        CharSequence s = TextUtils2.trimmed(recipientField.getAutoCompleteTextView().getText());
        if (P2pHelper.isValidEmail(s) || P2pHelper.isValidPhone(s)) {
            recipientField.clearError();
            return true;
        } else {
            recipientField.setError(Android.getText(R.string.msgEmptyRecipientEmailOrPhone));
            return false;
        }
    }

    /**
     * Used from text watchers and data loads, so it never moves focus.
     */
    private void revalidate() {
        validateAll(false);
    }

    /**
     * Returns true without checking anything until send is pressed. Each check runs even after an
     * earlier one fails, so all fields show their errors together; only the memo check moves
     * focus.
     */
    private boolean validateAll(boolean focusOnFirstError) {
        if (!sendRequested) {
            return true;
        }
        boolean valid = true;

        if (!validateCard()) {
            valid = false;
        }
        if (!validateAmount()) {
            valid = false;
        }

        if (!validateRecipient()) {
            valid = false;
        }
        // The memo must pass two pattern checks from resources, one for allowed characters and one
        // for length, each with its own error message.
        if (!CurrencyFormatUtils.validateTwoPatterns(memoField, R.string.p2pMemoValidationCharactersRegex, R.string.p2pMemoValidationCharactersErrorMsg, R.string.p2pMemoValidationLengthRegex, R.string.p2pMemoValidationLengthErrorMsg)) {
            if (focusOnFirstError) {
                memoField.getEditText().requestFocus();
            }
            valid = false;
        }

        return valid;
    }


    /**
     * On validation failure refreshPending is cleared so the send button works again. Both
     * branches pass the same card, amount and memo; only the confirm path defers the service call
     * to another screen.
     */
    private void sendPayment() {
        if (!validateAll(true)) {
            ((P2pTabsActivity) Android.getActivity()).refreshPending = false;
            return;//stop on error
        }

        if (settings.paymentSettings.confirmBeforeSending) {
            //Confirm before sending
            ActivityNavigator.create()
                    .putExtra(P2pPaymentConfirmActivity.RECIPIENT_KEY, findRecipient())
                    .putExtra(P2pPaymentConfirmActivity.CARD_KEY, cardDropdown.getSelectedItem())
                    .putExtra(P2pPaymentConfirmActivity.AMOUNT_KEY, getAmountText())
                    .putExtra(P2pPaymentConfirmActivity.MEMO_KEY, memoField.getText().toString())
                    .start(P2pPaymentConfirmActivity.class);
        } else {
            //Send at once
            submitPayment(
                    findRecipient(),
                    cardDropdown.getSelectedItem(),
                    getAmountText(),
                    memoField.getText().toString()
            );
        }
    }

    /**
     * With the big field the currency label and thousands separators are removed, so a displayed
     * 1,234.50 yields 1234.50 for validation and sending.
     */
    private String getAmountText() {
        return settings.paymentSettings.bigAmountInput ?
                CurrencyFormatUtils.getTextWithoutCurrency(bigAmountField).replace(",", "") : amountField.getAmountText();
    }

    /**
     * Only the field chosen by bigAmountInput is shown and given watchers, and the numeric
     * keyboard is set on that field alone.
     */
    private void setupAmountInput() {
        final boolean bigAmount = settings.paymentSettings.bigAmountInput;
        final boolean formatWhileTyping = settings.paymentSettings.formatWhileTyping;

        ViewUtils.setVisible(bigAmountField, bigAmount);
        ViewUtils.setVisible(amountField, !bigAmount);


        TextView targetField;
        if (bigAmount) {
            //Big amount type field
            bigAmountField.setHint(Html.fromHtml(Android.getString(R.string.peoplePayAmountHint)));
            ViewListeners.addTextWatcher(bigAmountField, new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    // The reformat below calls setText, which fires this watcher again; that
                    // nested call sees the flag, clears it and returns. Without it, each reformat
                    // would trigger another without end.
                    if (amountChanging) {
                        amountChanging = false;
                        return;
                    }

                    amountChanging = true;
                    if (formatWhileTyping) {
                        formatAmountWhileTyping();
                    } else {
                        formatAmountOnBlur();
                    }
                    revalidate();
                }
            });
            // The cursor is hidden while formatting as the user types, because that formatter
            // always moves it to the end.
            bigAmountField.setCursorVisible(!formatWhileTyping);
            ViewListeners.setOnFocusChangeListener(bigAmountField, new Runnable() {
                @Override
                public void run() {
                    // Unless ViewOverride's primary flag is set, a focus change rewrites the text
                    // with grouped digits; that setText also passes through the text watcher
                    // above.
                    if (!ViewOverride.getPrimaryFlag()) {
                        bigAmountField.setText(CurrencyFormatUtils.groupCurrencyDigits(getAmountText()));
                    }
                }
            });

            targetField = bigAmountField;
        } else {
            //Common amount field
            ViewListeners.addTextWatcher(amountField.getEditText(), new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    revalidate();
                }
            });

            targetField = amountField.getEditText();
        }

        //Correct keyboard
        targetField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * The typed text is normalised and compared case-insensitively with each contact's normalised
     * name or token, and the first contact that matches is returned.
     */
    private Payee2 findRecipient() {
        String s = TextUtils2.normalize(TextUtils2.toStringOrEmpty(recipientField.getAutoCompleteTextView().getText()));
        if (P2pHelper.contacts == null) {
            return new Payee2(s);//manually entered
        }
        for (Payee2 p : P2pHelper.contacts) {
            if (StringUtils.equalsIgnoreCase(TextUtils2.normalize(p.name), s) || StringUtils.equalsIgnoreCase(TextUtils2.normalize(p.token), s)) {
                return p;
            }
        }
        // Text with no matching contact becomes a new payee built from the normalized text. A null
        // contact list also gives such a payee.
        return new Payee2(s);//manually entered
    }

    /**
     * The help button shows only when help exists for "P2P Recipient" on the current region's
     * screen, and a click logs an analytics event before opening it.
     */
    private void setupHowItWorks() {
        final String screenName = TextUtils2.toStringOrEmpty(MfmApp.getCurrentActivity().getRegionName());
        recipientField.setHowItWorksVisible(HowItWorksActivity.hasHelpFor("P2P Recipient", screenName));
        recipientField.setOnHowItWorksClickListener(new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "BUTTON_P2P_RECIPIENT_HOW_IT_WORKS");
                HowItWorksActivity.launchForEither("P2P Recipient", screenName);
            }
        });
    }

    /**
     * Everything from the first dot on is dropped before grouping, so "1234567.891" becomes
     * "1234567" and then "1,234,567".
     */
    private static String formatWholeAmount(String wholePart) {
        int indexOfDot = wholePart.indexOf('.');
        if (indexOfDot != -1) {
            wholePart = wholePart.substring(0, indexOfDot);
        }
        return addThousandsSeparators(wholePart);
    }

    /**
     * The dot is kept and at most two digits follow it: "12.345" gives ".34", "12." gives "." and
     * text without a dot gives "".
     */
    private static String getCentsPart(String wholePart) {
        int indexOfDot = wholePart.indexOf('.');
        String centsPart;
        if (indexOfDot == -1) {
            centsPart = "";
        } else {
            centsPart = wholePart.substring(indexOfDot);
        }

        if (centsPart.length() > 2) {
            centsPart = centsPart.substring(0, 3);
        }

        return centsPart;
    }

    /**
     * left counts the characters from the current one to the end, and a comma follows whenever
     * left is 4, 7, 10 and so on. For "1234" a comma follows the "1" (left 4), giving "1,234";
     * "123456" gives "123,456".
     */
    private static String addThousandsSeparators(CharSequence wholeAmount) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wholeAmount.length(); i++) {
            sb.append(wholeAmount.charAt(i));
            int left = wholeAmount.length() - i;
            if (left > 1) {
                if (left % 3 == 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs from the big field's text watcher when formatWhileTyping is off. The whole part is
     * drawn large after the currency label, and the cents part as small superscript.
     */
    private void formatAmountOnBlur() {
        String wholeAmount = CurrencyFormatUtils.getTextWithoutCurrency(bigAmountField);
        //remove thousands separators
        wholeAmount = LangUtils.compilePattern(",").matcher(wholeAmount).replaceAll("");
        // Empty text becomes "0.00", so the field shows a whole part "0" and cents ".00".
        if (StringUtils.isEmpty(wholeAmount)) {
            wholeAmount = "0.00";
        }

        String wholePart = formatWholeAmount(wholeAmount);
        String centsPart = getCentsPart(wholeAmount);

        int selectionEnd = bigAmountField.getSelectionEnd();
        String withHtml = "<big>" + CurrencyFormatUtils.CURRENCY_LABEL + wholePart + "</big>" +
                "<sup><small>" + centsPart + "</small></sup>";
        // The shift is 1 if the whole part has any comma, however many there are.
        int shift = TextUtils2.countOf(wholePart, ",") > 0 ? 1 : 0;
        bigAmountField.setText(Html.fromHtml(withHtml));
        int adjustedSelectin = bigAmountField.getText().toString().length();

        // A cursor at 0 moves to 1; otherwise it moves right by the shift and is capped at the new
        // text length, so position 4 in "1,234" becomes 5.
        int newSelectionEnd = selectionEnd == 0 ? 1 : (selectionEnd + shift > adjustedSelectin ? adjustedSelectin : selectionEnd + shift);
        bigAmountField.setSelection(newSelectionEnd);
    }

    /**
     * The whole amount is rebuilt on every keystroke and the cursor is then forced to the end.
     */
    private void formatAmountWhileTyping() {
        String whole = CurrencyFormatUtils.getTextWithoutCurrency(bigAmountField);
        //remove thousands separators
        whole = LangUtils.compilePattern(",").matcher(whole).replaceAll("");
        String wholePart = formatWholeAmount(whole);
        // Commas added by formatWholeAmount are removed again before parsing. A zero whole part is
        // dropped, so "0" alone clears the field, while "0.5" keeps its cents and gets "0" put
        // back in front.
        if (NumberParser.toDouble(wholePart.replace(",", "")) == 0) {
            wholePart = "";
        }

        String centsPart = getCentsPart(whole);

        //Empty cents
        if (StringUtils.isEmpty(wholePart) && !StringUtils.isEmpty(centsPart)) {
            wholePart = "0";
        }

        if (StringUtils.isEmpty(wholePart) && StringUtils.isEmpty(centsPart)) {
            //Empty all
            bigAmountField.setText("");
        } else {
            //Result
            String withHtml = "<big>" + CurrencyFormatUtils.CURRENCY_LABEL + wholePart + "</big>" +
                    "<sup><small>" + centsPart + "</small></sup>";
            bigAmountField.setText(Html.fromHtml(withHtml));
        }

        //Cursor fix
        bigAmountField.setSelection(bigAmountField.length());
    }

    /**
     * Sends one payment and then shows its outcome. execute stores the service response, and
     * onFinally builds the extras for the status screen from the same inputs plus the returned
     * payment, whether or not the call failed.
     */
    static void submitPayment(final Payee2 payee, final Card card, final String amount, final CharSequence memo) {
        new ServiceProgressController() {
            @Inject
            PeoplePayService paymentService;
            // Stays null when addPayment throws, which leaves the payment extra and the response
            // message unused.
            PaymentResponse response;

            @Override
            protected void execute() {
                response = paymentService.addPayment(
                        payee,
                        card,
                        amount,
                        memo
                );
            }

            @Override
            protected void onFinally() {
                Throwable error = getError();
                ActivityNavigator navigator = ActivityNavigator.create()
                        .putExtra(P2pPaymentConfirmActivity.RECIPIENT_KEY, payee.token)
                        .putExtra(P2pPaymentConfirmActivity.SENT_FLAG_KEY, false)
                        .putExtra(P2pPaymentConfirmActivity.PAYING_FROM_CARD_KEY, card)
                        .putExtra(P2pPaymentConfirmActivity.AMOUNT_KEY, amount)
                        .putExtra(P2pPaymentConfirmActivity.MEMO_KEY, memo);
                ActivityNavigator statusNavigator = navigator
                        .putExtra(P2pPaymentConfirmActivity.PAYMENT_KEY, (response != null) ? response.payment : null)
                        .toIntent(P2pPaymentStatusActivity.class);
                String errorMsg = null;
                // A ServiceException's message comes first; otherwise the response's message is
                // used, and any other error with no response leaves errorMsg null.
                if (error instanceof ServiceException) {
                    errorMsg = error.getMessage();
                } else if (response != null) {
                    errorMsg = response.message;
                }

                // The confirmBeforeSending flag comes from MfmApp's user settings, not from the
                // injected settings field used by sendPayment.
                P2pPaymentConfirmActivity.showStatus(this, statusNavigator, errorMsg,
                        MfmApp.getUserSettings().paymentSettings.confirmBeforeSending.booleanValue());
            }
        }.setConfirmDismiss(false).start();
    }
}
