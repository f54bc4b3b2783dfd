package com.cylavel.mfm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.iws.IwsLoadActivity;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AboutActivity extends IwsLoadActivity {
  private static final Log2 LOG = Log2.LogFactory.create();
  @Inject
  private AuthCoordinator authCoordinator;
  @InjectView(R.id.logo)
  private View logo;
  @InjectView(R.id.aboutActivityTextVersion)
  private TextView versionText;
  @InjectView(R.id.aboutActivityTextCopyright)
  private TextView copyrightText;
  @InjectView(R.id.aboutActivityFI)
  private TextView fiText;
  @InjectView(R.id.aboutActivityAddress)
  private TextView addressText;
  @InjectView(R.id.aboutActivityWww)
  private TextView wwwText;
  @InjectView(R.id.aboutActivityPhone)
  private TextView phoneText;
  @InjectView(R.id.routingNumberDivider)
  private View routingNumberDivider;
  @InjectView(R.id.routingNumberWrapper)
  private View routingNumberWrapper;
  @InjectView(R.id.routingNumber)
  private TextView routingNumberText;
  @InjectView(R.id.loadIwsParamsLayout)
  private LinearLayout loadIwsParamsLayout;
  @Inject
  private FinancialInstitution profile;

  public AboutActivity() {
    // Passes the region to the base class, with a drawer arrow in the app bar and the extended app
    // bar ratio.
    super(UiRegions.aboutRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true).setAppbarRatio(
        MfmActivity.AppbarRatio.EXTENDED));
  }

  @Override
  protected void updateStateOwner() {
    setContentLayout(R.layout.about_activity, 0, R.layout.about_activity_appbar_collapsing);

    setTitle(R.string.titleAbout);

    logo.setContentDescription(MfmApp.resolveString(R.string.logoAccessibilityDescription));

    String versionLabel = String.format(Android.getString(R.string.aboutActivityLabelVersion),
        MfmApp.appVersionName);
    versionText.setText(versionLabel);
    // Screen readers get the spellGroups form of the label instead of the raw visible text.
    versionText.setContentDescription(SpokenTextConverter.spellGroups(versionLabel));

    copyrightText.setText(ViewUtils.fromHtml(MfmApp.formatResource(
        R.string.aboutActivityLabelCopyright,
        "yearOfBuild", Android.getString(R.string.yearOfBuild))
    ));

    fiText.setText(profile.fiName);

    String addressDescription = MfmApp.resolveString(R.string.aboutActivityAddressAccessibilityContentDescription);
    // The address becomes tappable only when maps are enabled, and only then does its spoken
    // description gain the action hint, so screen readers never announce a tap that does nothing.
    if (profile.settings.mapsEnabled) {
      ViewListeners.setOnClickListener(addressText, new Runnable() {
        @Override
        public void run() {
          notifyHeightListeners();
        }
      });
      addressDescription += " " + Android.getString(R.string.aboutActivityAddressAccessibilityAction);
    }

    addressText.setText(profile.address);
    addressText.setContentDescription(addressDescription);

    String phoneDescription = MfmApp.resolveString(R.string.aboutActivityPhoneAccessibilityContentDescription);
    // Same pattern for the phone: the click handler and the spoken action hint are added together,
    // only when dialing is supported. ACTION_DIAL opens the dialer with the number filled in
    // rather than placing the call.
    if (PhoneLinkifier.DIAL_SUPPORTED) {
      final Intent dialIntent =
          new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + profile.phone));
      ViewListeners.setOnClickListener(phoneText, new Runnable() {
        @Override
        public void run() {
          startActivity(dialIntent);
        }
      });
      phoneDescription += " " + Android.getString(R.string.aboutActivityPhoneAccessibilityAction);
    }

    phoneText.setText(profile.phone);
    phoneText.setContentDescription(phoneDescription);

    ViewListeners.setOnClickListener(wwwText, new Runnable() {
      @Override
      public void run() {
        try {
          // Failures to open the site, such as no activity able to handle the intent, are logged
          // so the screen keeps running.
          startActivity(ViewUtils.createUrlIntent(profile.website));
        } catch (Exception e) {
          LOG.error(e);
        }
      }
    });
    wwwText.setText(profile.website);
    wwwText.setContentDescription(MfmApp.resolveString(R.string.aboutActivityWebAddressAccessibilityContentDescription));

    // Divider and wrapper are hidden together when the routing number is null or empty.
    ViewUtils.setVisible(routingNumberDivider, StringUtils.isNotEmpty(profile.settings.routingNumber));
    ViewUtils.setVisible(routingNumberWrapper, StringUtils.isNotEmpty(profile.settings.routingNumber));
    routingNumberText.setText(profile.settings.routingNumber);

    updateAccountMenuItem();

    showInstitutionPicker();
    CurrencyFormatUtils.setLabelAccessibility(R.id.labelRoutingNumber, routingNumberText);
  }

  private void updateAccountMenuItem() {
    // The panel appears only when activation is enabled in the build and no session is active; it
    // is then pre-filled with the stored server address and submits through SubmitIdAction.
    if (ResourceConstants.SHOW_ACTIVATION && !features.isSessionActive()) {
      loadIwsParamsLayout.setVisibility(View.VISIBLE);
      idInput.setText(IwsServerAddress.getAddress());
      ViewListeners.setOnClickListener(loadButton, new SubmitIdAction());
    } else {
      loadIwsParamsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Tries a geo intent bound to the Google Maps app first, then a web maps intent. If neither can
   * be handled, it shows the institution's name, address, phone and website as a message,
   * separated by blank lines.
   */
  private void notifyHeightListeners() {
    Intent intent = geoMapsIntent();
    Intent browserIntent = webMapsIntent();

    if (ViewUtils.canHandleIntent(intent)) {
      startActivity(intent);
    } else if (ViewUtils.canHandleIntent(browserIntent)) {
      startActivity(browserIntent);
    } else {
      MfmApp.showMessage(profile.fiName +
          "\n\n" + profile.address +
          "\n\n" + profile.phone +
          "\n\n" + profile.website);
    }
  }

  private Intent geoMapsIntent() {
    // A geo URI with position 0,0 and a q parameter asks the maps app to search for the address.
    // The address is percent-encoded, so "A B" is sent as "A%20B".
    return ViewUtils.createUrlIntent(org.springframework.web.util.UriComponentsBuilder.newInstance()
        .scheme("geo")
        .path("0,0")
        .queryParam("q", profile.address)
        .build()
        .encode().toString())
        .setPackage("com.google.android.apps.maps")
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  private Intent webMapsIntent() {
    // Browser fallback that builds a maps.google.com URL with the same encoded q parameter; unlike
    // the geo intent, it is not bound to one package.
    return ViewUtils.createUrlIntent(org.springframework.web.util.UriComponentsBuilder.newInstance()
        .scheme("http")
        .host("maps.google.com").path("maps")
        .queryParam("q", profile.address)
        .build()
        .encode().toString())
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }
}
