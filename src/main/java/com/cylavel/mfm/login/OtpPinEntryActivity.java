/*
 * Screen where the user types the one-time PIN sent over the chosen channel. The message comes
 * from the session's nonce, and the icon comes from the channel passed as the default extra. The
 * button and the keyboard action both queue the PIN to LoginAuthStep. Submit is enabled only for
 * non-blank text, and a pending task error is shown on the field until the text changes.
 */
package com.cylavel.mfm.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.OtpChannel;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class OtpPinEntryActivity extends MfmActivity
{
  public OtpPinEntryActivity()
  {
    super(UiRegions.otpPinEntryRegion, new ActivityOptions()
                .withTitle().withoutDrawer());
  }

  /**
   * Static, so it holds no reference to an activity. At run time it fetches the current activity
   * and casts it to this class.
   */
  private static final Runnable submitPinAction = new Runnable()
  {
    @Override
    public void run()
    {
      OtpPinEntryActivity activity = (OtpPinEntryActivity) Android.getActivity();
      activity.pinEntryTask.enqueue2(activity.pinCodeField.getText().toString());
    }
  };

  @Inject
  private Settings2 iwsSession;

  @Inject
  private AuthSessionState authService;

  @Inject
  private LoginAuthStep pinEntryTask;

  @InjectView(R.id.otpChannelAddressMessage)
  private TextView addressMessageView;

  @InjectView(R.id.otpPinCodeField)
  private FloatingLabelTextInput pinCodeField;

  @InjectView(R.id.submitButton)
  private Button submitButton;

  @Override
  protected void updateStateOwner()
  {
    setContentView(R.layout.otp_pin_entry_activity);
    setTitle(Android.getText(R.string.otpPinEntryTitle));

    // Null when the screen was opened without a channel, for example when handleResponse had no
    // otpChannel stored.
    otpChannel = (OtpChannel) getDefaultExtra();

    if (otpChannel != null)
    {
      addressMessageView.setCompoundDrawablesWithIntrinsicBounds(
              CurrencyFormatUtils.getOtpChannelIcon(otpChannel.channel), null, null, null);
    }

    // The tint is applied even when no icon was set above.
    ViewUtils.setCompoundDrawablesTint(addressMessageView, Android.getColor(R.color.iconDisabledOnBackground));

    ViewListeners.addTextWatcher(pinCodeField.getEditText(), pinTextWatcher);
    ViewListeners.setOnEditorActionListener(pinCodeField.getEditText(), R.integer.imeActionId, submitPinAction, true);
    ViewListeners.setOnClickListener(submitButton, submitPinAction);

    CurrencyFormatUtils.setFooterText(footer, null, iwsSession.appSettings.mfaPin.footerText);
  }

  @Override
  protected void onRefreshViews()
  {
    setLoadingState(pinEntryTask);

    // The nonce holds the message of the last one-time PIN response.
    addressMessageView.setText(authService.nonce);
    // While the task marks the PIN as pending, its error message is shown on the field on every
    // refresh.
    if (pinEntryTask.pinPending)
    {
      pinCodeField.setError(pinEntryTask.getError().getMessage());
    }

    submitButton.setEnabled(StringUtils.isNotBlank(pinCodeField.getText()));
  }

  @RecordManaged
  private OtpChannel otpChannel;

  @Override
  protected void handleBackPressedDefault()
  {
    // Without a channel, the user can't step back to a channel screen, so back logs out instead.
    if (otpChannel == null)
    {
      RootActivity.logoutQuietly();
    }
    else
    {
      super.handleBackPressedDefault();
    }
  }

  /**
   * Editing clears any shown error and re-checks that the text isn't blank.
   */
  private final TextWatcher pinTextWatcher = new SimpleTextWatcher()
  {
    @Override
    public void afterTextChanged(Editable editable)
    {
      pinCodeField.clearError();
      submitButton.setEnabled(StringUtils.isNotBlank(editable));
    }
  };

  @InjectView(R.id.footer)
  private Footer footer;
}
