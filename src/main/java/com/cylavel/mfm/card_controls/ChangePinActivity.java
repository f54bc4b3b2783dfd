/*
 * Collects a new card PIN with confirmation, and also collects the SSN and CVV when the settings
 * list the PIN feature for those validations. The same settings checks decide which fields are
 * shown and which are validated. A button click validates the fields, stores the accepted values,
 * and submits them in a background task through CardControlManager.setPin. On success it shows a
 * message whose action sets RESULT_OK and finishes the current activity.
 */
package com.cylavel.mfm.card_controls;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.Feature;
import com.cylavel.mfm.card_controls.json.Settings;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ChangePinActivity extends MfmActivity {
   public ChangePinActivity() {
      super(UiRegions.changePinRegion);
   }

   @Inject
   private CardControlManager cardControls;

   @InjectView(R.id.label_verification)
   private TextView verificationLabel;
   @InjectView(R.id.ssn_number)
   private FloatingLabelTextInput ssnInput;
   @InjectView(R.id.cvv2_number)
   private FloatingLabelTextInput cvvInput;
   @InjectView(R.id.pin)
   private FloatingLabelTextInput pinInput;
   @InjectView(R.id.confirm_pin)
   private FloatingLabelTextInput confirmPinInput;
   @InjectView(R.id.changePinButton)
   private Button changePinButton;

   /**
    * These are set only by goBack when their check passes, and they stay null for fields that are
    * not required.
    */
   private String ssnValue;
   private String cvvValue;
   private String pinValue;

   @Override
   protected void updateStateOwner() {
      setContentView(R.layout.cc_change_pin_activity);
      setTitle(R.string.cardControlChangePinTitle);

      ViewListeners.setOnClickListener(changePinButton, new Runnable() {
         @Override
         public void run() {
            if (goBack()) {
               // The activity's default extra is passed as the current-PIN argument of setPin.
               submitChangePin((String) getDefaultExtra(), ssnValue, cvvValue, pinValue);
            }
         }
      });

      Settings settings = cardControls.getSettings();
      // These conditions match the ones in goBack, so every field that is shown is also validated.
      boolean showSsn = settings.featuresWithSsnValidation.contains(Feature.PIN);
      boolean showCvv = settings.featuresWithCvvValidation.contains(Feature.PIN);
      ViewUtils.setVisible(verificationLabel, showSsn || showCvv);
      ViewUtils.setVisible(ssnInput, showSsn);
      ViewUtils.setVisible(cvvInput, showCvv);
   }

   // validates the inputs and stores their values
   private boolean goBack() {
      boolean valid = true;

      Settings settings = cardControls.getSettings();

      if (settings.featuresWithSsnValidation.contains(Feature.PIN)) {
         // The SSN field must hold four digits.
         if (!CardControlUtils.isFourDigits(ssnInput.getText())) {
            ssnInput.setError(Android.getText(R.string.cardControlsFieldRequired));
            ssnInput.requestFocus();
            valid = false;
         } else {
            ssnValue = ssnInput.getText().toString();
         }
      }

      if (settings.featuresWithCvvValidation.contains(Feature.PIN)) {
         if (CardControlUtils.isCvvLength(cvvInput.getText())) {
            cvvValue = cvvInput.getText().toString();
         } else {
            cvvInput.setError(Android.getText(R.string.cardControlsFieldRequired));
            // Focus goes to the first invalid field, so the CVV takes focus only if the SSN
            // passed.
            if (valid) {
               cvvInput.requestFocus();
            }
            valid = false;
         }
      }

      // The PIN check runs even after an earlier failure, and &= keeps valid false once any check
      // has failed.
      valid &= CardControlUtils.validatePinFields(pinInput, confirmPinInput);

      if (valid) {
         pinValue = pinInput.getText().toString();
      }

      return valid;
   }

   /**
    * Being static, the task captures no activity instance, and it fetches the manager and the
    * current activity when it needs them.
    */
   private static void submitChangePin(final String currentPin, final String ssn, final String cvv, final String newPin) {
      new BackgroundTask() {
         @Override
         protected void execute() {
            Android.injector.getInstance(CardControlManager.class).setPin(currentPin, ssn, cvv, newPin);
         }

         @Override
         protected void onSuccess() {
            MfmApp.showMessageWithAction(Android.getString(R.string.cardControlsChangePinSuccess), new Runnable() {
               @Override
               public void run() {
                  // This is the activity current when the message action runs.
                  Android.getActivity().setResult(Activity.RESULT_OK);
                  Android.getActivity().finish();
               }
            });
         }
      }
            .setAnalyticsEvent(MfmApp.getCurrentActivity().getRegionName())
            .start();
   }
}
