/*
 * Shows one row per OTP channel type found in the session's otpChannels grouping, built by
 * AuthResponseHandler. Tapping a type with exactly one channel stores that channel and runs
 * OtpChannelCategoryStep at once. A type with several channels opens SelectOtpChannelActivity with
 * that type's list. Back from this screen always logs out.
 */
package com.cylavel.mfm.login;

import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.RootActivity;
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

public class SelectOtpChannelCategoryActivity extends MfmActivity
{
  public SelectOtpChannelCategoryActivity()
  {
    super(UiRegions.otpPinEntryRegion3, new ActivityOptions()
                .withoutDrawer());
  }

  @Override
  protected void updateStateOwner()
  {
    setContentView(R.layout.otp_select_channel_activity);
    setTitle(R.string.otpSelectVerificationMethodTitle);
    showCategories();
  }

  @Override
  protected void onPostCreateHook()
  {
    // Pending runs of the channel step are cancelled once the screen is created.
    channelTask.cancelAll();
  }

  @Override
  protected void handleBackPressedDefault()
  {
    RootActivity.logoutQuietly();
  }

  @Inject
  private AuthSessionState authService;

  @Inject
  private OtpChannelCategoryStep channelTask;

  @InjectView(R.id.otpChannelsLayout)
  private ViewGroup categoriesLayout;

  @Override
  protected void onRefreshViews()
  {
    setLoadingState(channelTask);
  }

  private void showCategories()
  {
    categoriesLayout.removeAllViews();

    // Rows appear in the key order of the grouping. removeAllViews above keeps a rebuild from
    // adding duplicate rows.
    for (final OtpChannelType type : authService.otpChannels.keySet())
    {
      ViewGroup item = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.otp_select_channel_item, null);

      // The click handler uses the captured type rather than this tag.
      ViewUtils.setTagObject(item, type);

      categoriesLayout.addView(item);

      TextView itemText = findTextViewIn(item, R.id.channelItem);

      itemText.setCompoundDrawablesWithIntrinsicBounds(CurrencyFormatUtils.getOtpChannelIcon(type), null, null, null);

      switch (type)
      {
        case Sms:
          itemText.setText(R.string.otpPinToSmsLabel);
          break;
        case VoiceCall:
          itemText.setText(R.string.otpPinToVoiceCallLabel);
          break;
        case Email:
          itemText.setText(R.string.otpPinToEmailLabel);
          break;
      }

      ViewUtils.setCompoundDrawablesTint(itemText, Android.getColor(R.color.primary));

      ViewListeners.setOnClickListener(item, new Runnable()
      {
        @Override
        public void run()
        {
          List<OtpChannel> channelsWithCategory = authService.otpChannels.get(type);
          // For example, one email address starts the step at once, while two SMS numbers open the
          // address picker with both.
          if (channelsWithCategory.size() == 1)
          {
            authService.otpChannel = channelsWithCategory.get(0);
            channelTask.execute();
          }
          else
          {
            ActivityNavigator.startActivity(SelectOtpChannelActivity.class, channelsWithCategory);
          }
        }
      });
    }
  }
}
