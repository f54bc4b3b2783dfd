/*
 * Static text builders for the claim screens: card numbers are masked through
 * CardControlUtils.maskAccountNumber, and the pieces are joined with TextUtils2.join.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.card_controls.CardControlUtils;
import com.cylavel.mfm.claims_center.json.CardTransactionInfo;
import com.cylavel.mfm.claims_center.json.ClaimUserInfo;
import org.apache.commons.lang3.StringUtils;

import javax.annotation.Nullable;

/**
 * Card and address texts of the claim screens. Card numbers show only their last four digits,
 * "… 1234".
 */
public final class ClaimFormatter {
	private ClaimFormatter() {
	}

	/**
	 * The masked card number.
	 */
	public static String formatCard(@Nullable CardTransactionInfo card) {
		// A null card passes a null number to the masker, which decides the text for that case.
		return CardControlUtils.maskAccountNumber(card == null ? null : card.number);
	}

	/**
	 * For screen readers: the card name, then the last four digits one by one.
	 */
	public static String describeCard(@Nullable CardTransactionInfo card) {
		if (card == null) {
			return "";
		}
		// StringUtils.right gives null for a null number and the whole number when it is shorter
		// than four digits; "123456" gives "3456".
		String digits = StringUtils.right(card.number, 4);
		// "3456" becomes "3 4 5 6", so each digit is read on its own.
		return TextUtils2.join(" ", card.name, digits == null ? null : StringUtils.join(digits.toCharArray(), ' '));
	}

	/**
	 * The card name with the masked number.
	 */
	public static String formatCardName(@Nullable CardTransactionInfo card) {
		return card == null ? "" : formatCardLabel(card.name, card.number);
	}

	public static String formatCardLabel(@Nullable String name, @Nullable String number) {
		return TextUtils2.join(" ", name, CardControlUtils.maskAccountNumber(number));
	}

	/**
	 * The delivery option followed by the member's address, on one line or, with multiline, on
	 * its own lines. Without an address only the option shows.
	 */
	public static String formatCardDeliveryAddress(@Nullable ClaimUserInfo address, String optionName, boolean multiline) {
		if (address == null) {
			return optionName;
		}
		// Separates the address parts only; the option name gets its own separator below.
		String separator = multiline ? "\n" : ", ";
		// trimToNull turns blank parts into null, and state and postal code are first joined by a
		// space, so "ST" and "12345" become "ST 12345".
		String text = TextUtils2.join(separator, StringUtils.trimToNull(address.address1),
				StringUtils.trimToNull(address.address2), StringUtils.trimToNull(address.city),
				StringUtils.trimToNull(TextUtils2.join(" ", address.state, address.postalCode)));
		// With every address part blank, only the option name shows; otherwise the single-line
		// form is "Standard: 1 Main St, City, ST 12345".
		return StringUtils.isEmpty(text) ? optionName : optionName + (multiline ? "\n" : ": ") + text;
	}
}
