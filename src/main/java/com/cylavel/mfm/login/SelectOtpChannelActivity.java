/*
 * Lets the user pick one address among channels of a single type, received as the default extra.
 * One radio row is built per channel, and the channel is kept as the row's tag so the click
 * handler can find it. A click stores the choice in AuthSessionState.otpChannel and enables
 * Continue. Continue runs OtpChannelCategoryStep, which reads that stored channel.
 */
package com.cylavel.mfm.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.OtpChannel;
import com.cylavel.mfm.auth.json.OtpChannelType;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SelectOtpChannelActivity extends MfmActivity
{
  public SelectOtpChannelActivity()
  {
    super(UiRegions.otpPinEntryRegion4, new ActivityOptions()
                .withoutDrawer());
  }

  @Override
  protected void updateStateOwner()
  {
    setContentView(R.layout.otp_select_channel_address_activity);

    // The extra must be a non-empty list, because the type, and so the title and message, come
    // from its first element. Sms or VoiceCall gives the phone-number title; any other type gives
    // the email title.
    channels = (List<OtpChannel>) getDefaultExtra();
    channelType = channels.get(0).channel;

    setTitle(channelType == OtpChannelType.Sms || channelType == OtpChannelType.VoiceCall
            ? R.string.otpSelectPhoneNumberTitle : R.string.otpSelectEmailAddressTitle);

    showChannels();
  }

  @Override
  protected void onPostCreateHook()
  {
    // Pending runs of the selection step are cancelled once the screen is created.
    channelSelectionTask.cancelAll();
  }


  @Inject
  private OtpChannelCategoryStep channelSelectionTask;

  @InjectView(R.id.otpChannelAddressMessage)
  private TextView addressMessageView;

  @InjectView(R.id.otpChannelAddressesLayout)
  private ViewGroup channelsLayout;

  @InjectView(R.id.continueButton)
  private Button continueButton;


  @RecordManaged
  private List<OtpChannel> channels;

  @RecordManaged
  private OtpChannelType channelType;

  @RecordManaged
  private OtpChannel selectedChannel;

  @Override
  protected void onRefreshViews()
  {
    setLoadingState(channelSelectionTask);
  }

  private void showChannels()
  {
    // A type with no case here leaves the message text unchanged.
    switch (channelType)
    {
      case Sms:
        addressMessageView.setText(R.string.otpSelectSmsPhoneMessage);
        break;

      case VoiceCall:
        addressMessageView.setText(R.string.otpSelectVoicePhoneMessage);
        break;

      case Email:
        addressMessageView.setText(R.string.otpSelectEmailAddressMessage);
        break;
    }

    addressMessageView.setCompoundDrawablesWithIntrinsicBounds(CurrencyFormatUtils.getOtpChannelIcon(channelType), null, null, null);
    ViewUtils.setCompoundDrawablesTint(addressMessageView, Android.getColor(R.color.iconDisabledOnBackground));

    // clear previously added views
    channelsLayout.removeAllViews();

    for (OtpChannel ch : channels)
    {
      View item = ViewListeners.inflateAndPrepareAttached(R.layout.otp_select_channel_address_item, null);
      channelsLayout.addView(item);

      // The tag lets the shared click logic recover which channel a row stands for.
      ViewUtils.setTagObject(item, ch);

      RadioButton radioButton = (RadioButton) item.findViewById(R.id.channelAddressRadio);
      TextView channelAddress = (TextView) item.findViewById(R.id.channelAddressText);

      switch (channelType)
      {
        case VoiceCall:
          channelAddress.setText(MfmApp.formatResource(R.string.otpRadioButtonVoiceCallText, "address", ch.address));
          break;
        case Sms:
          channelAddress.setText(MfmApp.formatResource(R.string.otpRadioButtonSmsText, "address", ch.address));
          break;
        case Email:
          channelAddress.setText(MfmApp.formatResource(R.string.otpRadioButtonEmailText, "address", ch.address));
          break;
      }

      // On a rebuild, the row matching the earlier selection by id is checked again.
      if (selectedChannel != null)
      {
        radioButton.setChecked(LangUtils.isEqual(selectedChannel.id, ch.id));
      }

      ViewListeners.setOnClickListener(item, new Runnable()
      {
        @Override
        public void run()
        {
          // The clicked row's tag gives the chosen channel, and the shared session state is
          // updated at once.
          selectedChannel = (OtpChannel) ViewUtils.getTagObject(ViewOverride.getView());
          authService.otpChannel = selectedChannel;

          continueButton.setEnabled(true);

          // The rows are not grouped, so only one stays checked because every row is re-checked
          // against the selected id.
          for (View i : ViewUtils.getChildViews(channelsLayout))
          {
            ((RadioButton) i.findViewById(R.id.channelAddressRadio))
                    .setChecked(LangUtils.isEqual(selectedChannel.id, ((OtpChannel) ViewUtils.getTagObject(i)).id));
          }
        }
      });
    }

    ViewListeners.setOnClickListener(continueButton, new Runnable()
    {
      @Override
      public void run()
      {
        channelSelectionTask.execute();
      }
    });

    // Continue stays disabled until a channel has been chosen.
    continueButton.setEnabled(selectedChannel != null);
  }

  @Inject
  private AuthSessionState authService;
}
