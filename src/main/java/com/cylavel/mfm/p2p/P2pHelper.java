/*
 * Static helpers for the person-to-person payment screens. They load device contacts into a shared
 * cache, format cards and payments for display, check emails and phone numbers, look up contact
 * names and start payment acceptance. contactsLoader queries the contacts provider in its run
 * phase and copies the results into cachedContacts only in its success callback, so the read-only
 * contacts view stays empty until one run has succeeded. The card icon, mask label and expiration
 * text helpers are shared by bindCardView and CardDropdownAdapter. Expiration wording and
 * ExpiringCardDialog both depend on the whole-day count from daysUntilExpiration.
 */
package com.cylavel.mfm.p2p;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public class P2pHelper {
    /**
     * Anchored at both ends: a local part of word characters and the listed symbols in
     * dot-separated runs, then '@', then either dotted domain labels ending in a label of 2 to 4
     * letters, or four dot-separated groups of 1 to 3 digits.
     */
    private static final String EMAIL_REGEX = "^[\\w!#$%&'*+\\-/=?\\^_`{|}~]+(\\.[\\w!#$%&'*+\\-/=?\\^_`{|}~]+)*" +
            "@((([\\-\\w]+\\.)+[a-zA-Z]{2,4})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))$";

    /**
     * Anchored pattern: an optional '+' with 1 to 3 digits and an optional space, dot or hyphen,
     * then an optional parenthesised group of 3 or 4 digits, then 6 to 32 characters drawn from
     * digits, spaces, dots and hyphens.
     */
    private static final String PHONE_REGEX = "^([\\+][0-9]{1,3}([ \\.\\-])?)?([\\(]{1}[0-9]{3,4}[\\)])?" +
            "([0-9 \\.\\-]{6,32})$";

    /**
     * Alpha values passed to setImageAlpha: a checked card's icon is drawn fully opaque (255), an
     * unchecked one dimmed to 75.
     */
    private static final int OPAQUE_ALPHA = 255;
    private static final int DIMMED_ALPHA = 75;
    /**
     * Backing list that is written only by contactsLoader's success callback.
     */
    private static final List<Payee2> cachedContacts = new ArrayList<>();
    /**
     * Read-only view over cachedContacts, so callers see every refresh without being able to
     * modify the list.
     */
    final static List<Payee2> contacts = Collections.unmodifiableList(cachedContacts); // list of contacts

    /**
     * Background task whose run phase builds a fresh list and whose success callback publishes it,
     * so a failed run leaves the previous cache untouched.
     */
    static final VoidTask contactsLoader = new VoidTask() {
        // Carries the result from doRun to onSuccessCallback.
        private Collection<Payee2> loadedContacts;

        @Override
        protected void doRun() throws RemoteException {
            // The client acquired here is released in the finally block, even when the query
            // throws.
            final ContentProviderClient contentProviderClient = AppContext.application.getContentResolver()
                    .acquireContentProviderClient(ContactsContract.Data.CONTENT_URI);
            Cursor phones = null;
            try {
                // Queries every data row ordered by contact id. One contact can have several rows
                // (phone, email, photo), and each phone or email row becomes its own Payee2, so
                // one person may appear several times.
                phones = contentProviderClient.query(ContactsContract.Data.CONTENT_URI, null, null, null, ContactsContract.Data.CONTACT_ID + " ASC");
                loadedContacts = new ArrayList<>();
                if (phones != null && phones.getCount() > 0) {
                    // temp map to store contact avatars
                    final SparseArray<Uri> userAvatars = new SparseArray<>();
                    while (phones.moveToNext()) {
                        // CONTACT_ID is a column common to all data rows, so this also reads
                        // correctly for email and photo rows.
                        final int contactId = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        final String mimeType = phones.getString(phones.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        final String name = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            final Payee2 payee2 = new Payee2(contactId, name);
                            // The phone number is stored in its normalised formatPhone form, the
                            // same form lookupContactName searches with.
                            payee2.token = TextFormatUtils.formatPhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            loadedContacts.add(payee2);
                        }
                        if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            final Payee2 payee2 = new Payee2(contactId, name);
                            payee2.token = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                            // Email rows whose display name is just the address itself are
                            // skipped.
                            if (!name.equals(payee2.token)) {
                                loadedContacts.add(payee2);
                            }
                        }
                        if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            // Only the first photo row seen for a contact sets its avatar URI.
                            if (userAvatars.get(contactId) == null) {
                                final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                                userAvatars.put(contactId, Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
                            }
                        }
                    }
                    // Avatars are attached after the loop because a contact's photo row may come
                    // after its phone or email rows; contacts without a photo get null.
                    for (Payee2 p : loadedContacts) {
                        p.avatar = userAvatars.get(p.id);
                    }
                }
            } finally {
                LangUtils.closeQuietly(phones);
                contentProviderClient.release();
            }
        }

        @Override
        protected void onSuccessCallback() {
            // Replaces the whole cache rather than merging, so contacts deleted since the last run
            // disappear.
            cachedContacts.clear();
            cachedContacts.addAll(loadedContacts);
        }
    };

    private P2pHelper() {

    }

    /**
     * Both maps are keyed by card.typeName; a type missing from them falls back to the unknown
     * icon or label.
     */
    private static Map<String, String> cardIconNames;
    private static Map<String, Integer> cardTypeLabelIds;

    static {
        cardIconNames = ImmutableMap.of(
                "Visa", "card_visa",
                "AmericanExpress", "card_amex",
                "MasterCard", "card_mastercard",
                "Discovery", "card_discovery");
        cardTypeLabelIds = ImmutableMap.of(
                "Visa", R.string.cardTypeVisa,
                "AmericanExpress", R.string.cardTypeAmericanExpress,
                "MasterCard", R.string.cardTypeMasterCard,
                "Discovery", R.string.cardTypeDiscovery);
    }

    @DrawableRes
    private static int cardTypeIcon(Card card) {
        // The icon name comes from a formatted resource string, using "card_unknown" for unmapped
        // types, and is then resolved to a drawable id.
        final String iconName = MfmApp.formatResource(R.string.p2pCardTypeIconName,
                "cardTypeIconName", LangUtils.firstNonNull(cardIconNames.get(card.typeName), "card_unknown"));
        return Android.getDrawableId(iconName);
    }


    private static CharSequence expirationText(Card card) {
        // Two-digit month and two-digit year, with a fixed US locale so the digits do not vary
        // with the device locale.
        final String expDate = new SimpleDateFormat("MM/yy", Locale.US).format(card.expirationDate);
        // The warning wording is used both for cards close to expiry and for cards already past it
        // (a negative day count).
        final String expirationWordingStart = MfmApp.formatResource(isExpiringSoon(card) || daysUntilExpiration(card) < 0
                ? R.string.cardExpirationDateWarning : R.string.cardExpirationDateFormat,
                "expirationDate", expDate);
        return ViewUtils.fromHtml(expirationWordingStart);
    }

    /**
     * Clamps expired cards to 0, so callers never see a negative count.
     */
    static long daysLeft(Card card) {
        final long daysUntilExpiration = daysUntilExpiration(card);
        return daysUntilExpiration < 0 ? 0 : daysUntilExpiration;
    }

    /**
     * Checks if the card is considered to be going to expire soon (expires within 3 days), so
     * we should display a warning.
     *
     * @param card the card to check
     * @return true, if the card will expire in 3 days or less
     */
    public static boolean isExpiringSoon(Card card) {
        // True for 0 to 3 whole days left. Past that check, daysLeft equals daysUntilExpiration,
        // so expired cards with a negative count return false.
        return daysUntilExpiration(card) >= 0 && daysLeft(card) <= 3;
    }

    private static long daysUntilExpiration(Card card) {
        // The millisecond gap is divided by 86,400,000, and integer division truncates toward
        // zero. For example, 36 hours gives 1 day, and a card expired 12 hours ago gives 0 rather
        // than -1, so it still counts as expiring soon.
        final long diff = card.expirationDate.getTime() - OfxDate.today().getTime();
        return diff / (1000 * 60 * 60 * 24);
    }

    public static CharSequence formatAmount(Payment payment) {
        // The amount is turned into a string, cut to two decimal places, then digit-grouped for
        // display.
        return CurrencyFormatUtils.groupCurrencyDigits(
                CurrencyFormatUtils.truncateToCents(String.valueOf(payment.amount)));
    }

    public static TransactionStatus toTransactionStatus(Payment payment) {
        // Only ACCEPTED and PENDING have their own outcome; every other status, including
        // canceled, declined and expired, is shown as a failure.
        switch (payment.status) {
            case ACCEPTED:
                return TransactionStatus.SUCCESS;
            case PENDING:
                return TransactionStatus.PENDING;
            default:
                return TransactionStatus.FAILED;
        }
    }

    /**
     * Formats a masked card number for display.
     *
     * @param card card details
     * @return formatted mask,
     */
    static String cardMaskLabel(Card card) {
        // StringUtils.right returns the whole number when it has fewer than 4 characters.
        final String cardTypeText = Android.getString(LangUtils.firstNonNull(cardTypeLabelIds.get(card.typeName),
                R.string.cardTypeUnknown));
        return MfmApp.formatResourcePair(R.string.p2pCardMask,
                "cardTypeDisplayName", cardTypeText,
                "last4Digits", StringUtils.right(card.number, 4));
    }

    static CharSequence statusLabel(Payment payment) {
        switch (payment.status) {
            case ACCEPTED:
                // A payment with no recipient is treated as incoming, so it gets the incoming
                // acceptance wording.
                return Android.getText(payment.recipient == null? R.string.p2pStatusAcceptedIncoming : R.string.p2pStatusAcceptedOutgoing );
            case PENDING:
                return Android.getText(R.string.p2pStatusPending);
            case FAILED:
                return Android.getText(R.string.p2pStatusFailed);
            case CANCELED:
                return Android.getText(R.string.p2pStatusCanceled);
            case DECLINED:
                return Android.getText(R.string.p2pStatusDeclined);
            case EXPIRED:
                return Android.getText(R.string.p2pStatusExpired);
            case UNKNOWN:
                return Android.getText(R.string.p2pStatusUnknown);
        }
        // Reached only for a status that none of the cases above handles.
        return null;
    }

    static void confirmPayment(Payment payment, Card card) {
        // Same flow as a notification-triggered acceptance, with the notification flag off.
        startPaymentConfirmation(payment, card, false);
    }

    static void startPaymentConfirmation(final Payment payment, final Card card, final boolean isFromNotification) {
        // The controller runs execute for the service call and onSuccess once it completes;
        // paymentService is supplied by injection.
        new ServiceProgressController() {

            @Inject
            private PeoplePayService paymentService;

            @Override
            protected void execute() {
                paymentService.acceptPayment(payment, card, isFromNotification);
            }

            @Override
            public void onSuccess() {
                // Tells the activity that is showing now to hand a refresh result back to its
                // caller when it finishes.
                if (Android.getActivity() != null) {
                    // let the current activity know that it should refresh
                    Android.getActivity().setResult(P2pTabsActivity.RESULT_CODE_REFRESH);
                }
                // The status screen shows the payment's sender as the counterpart. The amount is
                // formatted to two decimals in US locale (12.5 becomes "12.50"), and the sent flag
                // is true.
                ConfirmActivity.showStatus(this, ActivityNavigator.create()
                        .putExtra(P2pPaymentConfirmActivity.RECIPIENT_KEY, payment.sender)
                        .putExtra(P2pPaymentConfirmActivity.PAYING_FROM_CARD_KEY, card)
                        .putExtra(P2pPaymentConfirmActivity.AMOUNT_KEY, String.format(Locale.US, "%.2f", payment.amount))
                        .putExtra(P2pPaymentConfirmActivity.MEMO_KEY, payment.notifyMessage)
                        .putExtra(P2pPaymentConfirmActivity.PAYMENT_KEY, payment)
                        .putExtra(P2pPaymentConfirmActivity.SENT_FLAG_KEY, true)
                        .toIntent(P2pPaymentStatusActivity.class));
            }
        }.setConfirmDismiss(false).start();

    }


    static void insertContact(String phoneOrEmail) {
        final Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Any '@' in the value selects the email extra; everything else is offered as a phone
        // number.
        final String type = phoneOrEmail.contains("@") ?
                ContactsContract.Intents.Insert.EMAIL : ContactsContract.Intents.Insert.PHONE;
        i.putExtra(type, phoneOrEmail);
        // The contacts app is launched for a result with request code 1, so the current activity
        // receives the outcome.
        Android.getActivity().startActivityForResult(i, 1);
    }


    @SuppressWarnings("ConstantConditions")
    public static boolean isP2pEnabled() {
        // P2P is enabled only when both the user setting and the build-time PEOPLE_PAY constant
        // are on.
        return MfmApp.getUserSettings().p2pEnabled && ResourceConstants.PEOPLE_PAY;
    }

    static boolean isValidEmail(CharSequence str) {
        // find() is used, but the pattern is anchored at both ends, so the whole string must
        // match.
        return LangUtils.compilePattern(EMAIL_REGEX).matcher(str).find();
    }

    static boolean isValidPhone(CharSequence str) {
        return LangUtils.compilePattern(PHONE_REGEX).matcher(str).find();
    }


    static String lookupContactName(String number) {
        // Any '@' selects email lookup; otherwise the value is treated as a phone number.
        final boolean isEmail = number.contains("@");
        String contactName = null;
        final ContentResolver contentResolver = AppContext.application.getContentResolver();
        if (isEmail) {

            // The address is lowercased and URL-encoded into the email filter URI, and the first
            // matching row's display name is used.
            final Cursor emails = contentResolver.query(
                    Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(number.toLowerCase())),
                    new String[]{
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                    }, null, null, null
            );

            try {
                if (emails != null && emails.moveToNext()) {
                    contactName = emails.getString(emails.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }
            } finally {
                LangUtils.closeQuietly(emails);
            }
        } else {
            // normalize phone number
            number = TextFormatUtils.formatPhone(number);
            if (number == null) {
                // invalid phone number format
                return null;
            }

            final Cursor phones = contentResolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.NUMBER,
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    }, null, null, null
            );

            try {
                // The phone lookup URI matches numbers by the provider's own rules; the first
                // row's display name is taken.
                if (phones != null && phones.moveToFirst()) {
                    contactName = phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            } finally {
                LangUtils.closeQuietly(phones);
            }
        }

        return contactName;
    }

    public static void bindCardView(View view, Card card, boolean checked) {
        final CompoundButton compoundButton = (CompoundButton) view.findViewById(R.id.cardCompoundButton);
        // The button is hidden from accessibility services.
        ViewCompat.setImportantForAccessibility(compoundButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        compoundButton.setChecked(checked);
        final ImageView iconField = (ImageView) view.findViewById(R.id.icon);
        iconField.setImageResource(cardTypeIcon(card));
        // Dims unchecked cards, the same rule CardDropdownAdapter uses for its accessory icon.
        iconField.setImageAlpha(checked ? OPAQUE_ALPHA : DIMMED_ALPHA);
        ViewUtils.findTextView(view, R.id.cardNameField).setText(cardMaskLabel(card));
        ViewUtils.findTextView(view, R.id.expirationDateField).setText(expirationText(card));
    }

    static String toDisplayAddress(String emailOrPhone) {
        // Strings without '@' are shown in formatted phone form, and email addresses are shown
        // unchanged.
        return !StringUtils.contains(emailOrPhone, '@') ? TextFormatUtils.formatPhone(emailOrPhone) : emailOrPhone;
    }

    @Singleton
    static class CardDropdownAdapter extends DefaultRenderer<Card> {
        @Override
        public CharSequence toText(Card card) {
            return P2pHelper.cardMaskLabel(card);
        }

        @Override
        public CharSequence getLabel(Card card) {
            return P2pHelper.expirationText(card);
        }

        @Override
        public View getAccessoryView(Card card, boolean checked) {
            // A new ImageView is created on each call, using the application's base context.
            final ImageView iconView = new ImageView(AppContext.application.getBaseContext());
            iconView.setImageResource(P2pHelper.cardTypeIcon(card));
            iconView.setImageAlpha(checked ? OPAQUE_ALPHA : DIMMED_ALPHA);
            return iconView;
        }
    }

    public static class ExpiringCardDialog extends DialogBuilder {
        private final Runnable primaryAction;

        /**
         * Text of the first button added; onResult compares against it to recognise the primary
         * choice.
         */
        private CharSequence message3;

        private final Runnable secondaryAction;


        ExpiringCardDialog(Card card,
                           Runnable primaryAction,
                           @PluralsRes int daysLeftMsgId,
                           @StringRes int lastDayMsgId) {
            // Used when there is no secondary action.
            this(card, primaryAction, null, daysLeftMsgId, lastDayMsgId);
        }

        public ExpiringCardDialog(Card card,
                                  Runnable primaryAction, Runnable secondaryAction,
                                  @PluralsRes int daysLeftMsgId,
                                  @StringRes int lastDayMsgId) {
            this.secondaryAction = secondaryAction;
            this.primaryAction = primaryAction;
            // Uses the clamped count. 0 picks the last-day string; any other count picks the
            // plural form, with "days" replaced by the number. For example, 2 yields the plural
            // form for 2 with 2 substituted.
            final int daysLeft = (int) daysLeft(card);
            final String message = daysLeft == 0 ?
                    Android.getString(lastDayMsgId) :
                    MfmApp.substituteTextWithArg(
                            Android.getPluralString(daysLeftMsgId, daysLeft),
                            "days", daysLeft);
            // The expiry message is set as the dialog title.
            setTitle(message);
        }

        @Override
        protected void onResult(Object result) {
            // This is a reference comparison: only a result that is the very object passed as the
            // first button's text runs the primary action, and any other result runs the secondary
            // one.
            if (result == message3) {
                LangUtils.run(primaryAction);
            } else {
                LangUtils.run(secondaryAction);
            }
        }

        @Override
        public DialogBuilder addButton(CharSequence text) {
            // Records only the first button, so later buttons cannot take over the primary role.
            if (this.message3 == null) {
                this.message3 = text;
            }
            // Adds the button without an explicit id.
            return addButtonWithId(text, (Integer) null);
        }
    }
}
