/*
 * Drives a card-activation form: the layout shows or hides the SSN, CVV and PIN inputs according
 * to CardControlManager settings, groups the card number into blocks of four as it is typed, and
 * starts a background activation request once the form is valid. Validation stays silent until the
 * submit button sets submitted. After that, every text change and view refresh re-runs
 * validateForm(false) so errors update live. A submit runs validateForm(true), which also requests
 * focus on failing fields, and then calls activateCard.
 */
package com.cylavel.mfm.card_controls;

import android.app.Activity;
import android.text.Editable;
import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.Feature;
import com.cylavel.mfm.card_controls.json.PinOnActivation;
import com.cylavel.mfm.card_controls.json.Settings;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ActivateCardActivity extends MfmActivity {
	@InjectView(R.id.card_number)
	private FloatingLabelTextInput cardNumberInput;
	@InjectView(R.id.ssn_number)
	private FloatingLabelTextInput ssnInput;
	@InjectView(R.id.cvv2_number)
	private FloatingLabelTextInput cvvInput;
	@InjectView(R.id.pin)
	private FloatingLabelTextInput pinInput;
	@InjectView(R.id.confirm_pin)
	private FloatingLabelTextInput confirmPinInput;
	@InjectView(R.id.submitButton)
	private Button submitButton;
	@Inject
	private CardControlManager cardService;

	@RecordManaged
	private boolean submitted;

	public ActivateCardActivity() {
		super(UiRegions.cardControlsTabsRegion4);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.cc_activate_card_activity);
		setTitle(R.string.cardControlsActivateCardTitle);

		// The same settings flags also decide which inputs get watchers and checks, so a hidden
		// input is not validated.
		Settings settings = cardService.getSettings();
		ViewUtils.setVisible(ssnInput, settings.featuresWithSsnValidation.contains(Feature.ACTIVATION));
		ViewUtils.setVisible(cvvInput, settings.featuresWithCvvValidation.contains(Feature.ACTIVATION));
		// HIDE hides both PIN inputs and OPTIONAL only changes the hint; other values keep the
		// layout as it is.
		switch (settings.pinOnActivation) {
			case HIDE -> {
				ViewUtils.setVisible(pinInput, false);
				ViewUtils.setVisible(confirmPinInput, false);
			}
			case OPTIONAL -> pinInput.setHint(Android.getText(R.string.cardControlsNewPinOptional));
		}

		ViewListeners.addTextWatcher(cardNumberInput.getEditText(), new SimpleTextWatcher() {
			// Text length after the previous pass, used to tell a deletion from an insertion.
			private int lastLength;

			@Override
			public void afterTextChanged(Editable editable) {
				String value = TextUtils2.removeWhitespace(editable);

				StrBuilder text = new StrBuilder();
				for (int i = 0; i < value.length(); i++) {
					text.append(value.charAt(i));
					// A space follows every fourth character, so 123456 becomes "1234 56" and
					// 12345678 becomes "1234 5678 " with a trailing space.
					if ((i + 1) % 4 == 0) {
						text.append(" ");
					}
				}

				String cardNumber = text.toString();

				// The text is trimmed after a deletion or at 19 characters, which is the full 16
				// digits plus three spaces. For example, deleting the space of "1234 " leaves
				// "1234", and without the trim the space would be added straight back.
				if (lastLength > editable.length() || editable.length() >= 19) {
					cardNumber = StringUtils.trim(cardNumber);
				}

				// replace triggers this watcher again; on that pass the text already matches, so
				// no further edit is made.
				if (!editable.toString().equals(cardNumber)) {
					editable.replace(0, editable.length(), cardNumber);
				}

				lastLength = editable.length();

				goBack();
			}
		});

		if (settings.featuresWithSsnValidation.contains(Feature.ACTIVATION)) {
			ViewListeners.addTextWatcher(ssnInput.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});
		}

		if (settings.featuresWithCvvValidation.contains(Feature.ACTIVATION)) {
			ViewListeners.addTextWatcher(cvvInput.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});
		}

		if (settings.pinOnActivation != PinOnActivation.HIDE) {
			ViewListeners.addTextWatcher(pinInput.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});

			ViewListeners.addTextWatcher(confirmPinInput.getEditText(), new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					goBack();
				}
			});
		}

		ViewListeners.setOnClickListener(submitButton, new Runnable() {
			@Override
			public void run() {
				// Set before validating so validateForm runs its checks instead of returning true
				// at once.
				submitted = true;
				updateAccountMenuItem();
			}
		});
	}

	private void goBack() {
		validateForm(false);
	}

	/**
	 * Checks every field even after one fails, so all errors show together; markUntouched, true
	 * only on submit, adds a focus request for each failing field in the order card number, SSN,
	 * CVV, PIN.
	 */
	private boolean validateForm(boolean markUntouched) {
		if (!submitted) {
			return true;
		}

		boolean result = true;

		// Fails when the card number without whitespace is shorter than 16 characters; no upper
		// limit is checked here.
		if (!notifyHeightListeners()) {
			if (markUntouched) {
				cardNumberInput.getEditText().requestFocus();
			}

			result = false;
		}

		Settings settings = cardService.getSettings();

		if (settings.featuresWithSsnValidation.contains(Feature.ACTIVATION)) {
			if (CardControlUtils.isFourDigits(ssnInput.getText())) {
				ssnInput.clearError();
			} else {
				ssnInput.setError(Android.getText(R.string.cardControlsFieldRequired));
				if (markUntouched) {
					ssnInput.requestFocus();
				}

				result = false;
			}
		}

		if (settings.featuresWithCvvValidation.contains(Feature.ACTIVATION)) {
			if (CardControlUtils.isCvvLength(cvvInput.getText())) {
				cvvInput.setError(null);
			} else {
				cvvInput.setError(Android.getText(R.string.cardControlsFieldRequired));
				if (markUntouched) {
					cvvInput.requestFocus();
				}

				result = false;
			}
		}

		if (!validatePinOnActivation()) {
			if (markUntouched) {
				pinInput.getEditText().requestFocus();
			}
			result = false;
		}

		return result;
	}

	private void updateAccountMenuItem() {
		if (!validateForm(true)) {
			return;
		}
		// Whitespace is removed so the formatter's spaces are not sent; the other inputs are read
		// even if hidden.
		final String cardNumber = TextUtils2.removeWhitespace(cardNumberInput.getText());
		final String ssn = ssnInput.getText().toString();
		final String cVV2 = cvvInput.getText().toString();
		final String pin = pinInput.getText().toString();

		activateCard(cardNumber, ssn, cVV2, pin);
	}

	private boolean notifyHeightListeners() {
		final String cardNumber = TextUtils2.removeWhitespace(cardNumberInput.getText());
		if (StringUtils.isEmpty(cardNumber) || cardNumber.length() < 16) {
			cardNumberInput.setError(Android.getText(R.string.cardControlsFieldRequired));
			return false;
		} else {
			cardNumberInput.clearError();
		}
		return true;
	}

	/**
	 * Static, so the anonymous fragment holds no reference to this activity; on success the
	 * message action sets RESULT_OK on, and finishes, whatever Android.getActivity() returns at
	 * that moment.
	 */
	private static void activateCard(
		final String cardNumber,
		final String ssn,
		final String cvv,
		final String pin) {
		new CardControlsBaseFragment() {
			@Override
			protected void execute() {
				cardControlsModel.activateCard(cardNumber, ssn, cvv, pin);
			}

			@Override
			protected void onSuccess() {
				MfmApp.showMessageWithAction(MfmApp.getUserSettings().contactSettings.cardActivatedMessage, new Runnable() {
					@Override
					public void run() {
						Android.getActivity().setResult(Activity.RESULT_OK);
						Android.getActivity().finish();
					}
				});
			}
		}.setTitle2(MfmApp.getCurrentActivity().getRegionName()).start();
	}

	private boolean validatePinOnActivation() {
		Settings settings = cardService.getSettings();

		switch (settings.pinOnActivation) {
			// With OPTIONAL, two empty inputs pass; text in either falls through to the same pair
			// check REQUIRED uses, and HIDE or any other value passes.
			case OPTIONAL:
				if (StringUtils.isEmpty(pinInput.getText()) &&
						StringUtils.isEmpty(confirmPinInput.getText())) {
					return true;
				}

				// fall through
			case REQUIRED:
				return CardControlUtils.validatePinFields(pinInput, confirmPinInput);

			default:
				return true;
		}
	}

	@Override
	protected void onRefreshViews() {
		goBack();
	}
}
