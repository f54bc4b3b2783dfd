/*
 * Static helpers for the card screens: masking a card number to its last four characters, mapping
 * a card type to its logo drawable, length checks for PIN and CVV input, validating a new PIN with
 * its confirmation field, and testing whether a destination is already in a collection.
 */
package com.cylavel.mfm.card_controls;

import android.text.Editable;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.card_controls.json.CardType;
import com.cylavel.mfm.card_controls.json.Destination;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Collection;

import javax.annotation.Nullable;

public class CardControlUtils {
	private CardControlUtils() {
	}

	/**
	 * Gives an ellipsis, a space and the last four characters, such as "… 7890" for "1234567890";
	 * shorter input is kept whole and null gives "… unknown".
	 */
	public static String maskAccountNumber(@Nullable String source) {
		return '\u2026'
				+ " "
				+ (source == null ? "unknown" : StringUtils.right(source, 4));
	}

	static String maskCard(@Nullable Card card) {
		return maskAccountNumber(card == null ? null : card.number);
	}

	/**
	 * Any type not listed, including null, gets the generic logo.
	 */
	static int getCardLogoResource(CardType cardType) {
		return cardType == CardType.VISA
				? R.drawable.card_visa
				: cardType == CardType.MASTERCARD
				? R.drawable.card_mastercard
				: cardType == CardType.AMERICANEXPRESS
				? R.drawable.card_amex
				: cardType == CardType.DISCOVERY
				? R.drawable.card_discovery
				: R.drawable.card_controls_other_logo;
	}

	static boolean isFourDigits(CharSequence text) {
		return text != null && text.length() == 4;
	}

	static boolean isCvvLength(CharSequence cvvText) {
		return cvvText != null && (cvvText.length() == 3 || cvvText.length() == 4);
	}

	/**
	 * Checks in order: the first field must hold at least four characters, the second must not be
	 * empty, and both must match; only then are the PIN rules applied. Each field's error is set
	 * or cleared to match. Returns true only when every check passes.
	 */
	static boolean validatePinFields(FloatingLabelTextInput pin1, FloatingLabelTextInput pin2) {
		Editable pin = pin1.getText();
		Editable pinCompare = pin2.getText();
		boolean allIsGood = true;
		if(StringUtils.isEmpty(pin)  || pin.length() < 4) {
			pin1.setError(Android.getText(R.string.cardControlsFieldRequired));
			allIsGood = false;
		} else{
			pin1.clearError();
		}
		if(StringUtils.isEmpty(pinCompare)) {
			pin2.setError(Android.getText(R.string.cardControlsFieldRequired));
			allIsGood = false;
		}
		if(allIsGood && !pin.toString().equals(pinCompare.toString())){
			pin2.setError(Android.getText(R.string.cardControlsConfirmPinFailed));
			allIsGood = false;
		} else if(allIsGood){
			pin2.clearError();
		}
		if(allIsGood) {
			// Rejects PINs made of ascending consecutive digits or of a single repeated digit
			boolean isNotSequential = false;
			// For "2345" every step is 1, so the flag stays false and the PIN is rejected; a
			// descending PIN such as "4321" passes this loop.
			for(int i = 1; i < pin.length(); i++){
				if(pin.charAt(i) - pin.charAt(i - 1) != 1){
					isNotSequential = true;
					break;
				}
			}
			allIsGood = isNotSequential;
			if(allIsGood){
				boolean isNotRepeating = false;
				for(int i = 1; i < pin.length(); i++){
					if(pin.charAt(i) - pin.charAt(i - 1) != 0){
						isNotRepeating = true;
						break;
					}
				}
				allIsGood = isNotRepeating;
			}
			if(!allIsGood){
				pin1.setError(Android.getText(R.string.cardControlsInvalidPin));
			}
		}
		return allIsGood;
	}

	/**
	 * A null or empty collection gives false; otherwise countries must be equal, and states are
	 * compared with LangUtils.isEqual.
	 */
	static boolean containsDestination(Collection<Destination> destinations, Destination looking4) {
		if (CollectionHelper.isEmptyOrNull(destinations)) {
			return false;
		}
		for (Destination next : destinations) {
			if (next.country.equals(looking4.country) && LangUtils.isEqual(next.state, looking4.state)) {
				return true;
			}
		}
		return false;
	}
}
