/*
 * Tabbed host for external transfers: new payment, transfer review and account linking, shown in a
 * ViewPager. The EFT feature settings decide the tab count, and the first creation starts the
 * version loader. Each refresh then checks a sequence of gates: it shows progress while the
 * version or accounts load, closes with a message when the server version is unsupported, and
 * surfaces loader errors. Once the screen is ready it starts the transfers, eligibility and
 * timezone loaders. Deep links switch tabs only after that same ready condition holds.
 */
package com.cylavel.mfm.eft;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EftTabsActivity extends MfmActivity {

    /**
     * Positions 0 to 2 map to the three tabs, and any other position throws; with a page count of
     * 2 the link account tab at position 2 is left out.
     */
    private static class EftTabsPagerAdapter extends CachingFragmentPagerAdapter {

        EftTabsPagerAdapter(FragmentManager fragmentManager, int pageCount) {
            super(fragmentManager, pageCount);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return new NewPaymentFragment();
                case 1:
                    return new ReviewTransfersFragment();
                case 2:
                    return new LinkAccountFragment();
            }

            throw new IllegalStateException("Unexpected tab position " + pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Android.getText(R.string.eftNewTitle);
                case 1:
                    return Android.getText(R.string.eftReviewTitle);
                case 2:
                    return Android.getText(R.string.eftLinkAccountTitle);
            }

            throw new IllegalStateException("Unexpected tab position " + position);
        }
    }
    @InjectView(R.id.removableTabLayout)
    private TabLayout tabLayout;

    @InjectView(R.id.viewPager)
    protected ViewPager pager;

    @Inject
    private Settings2 iwsService;
    @Inject
    private EftService eftService;
    @Inject
    private MemberSettings featureService;

    public EftTabsActivity() {
        super(UiRegions.eftTabsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.external_transfer_activity);

        setTitle(R.string.titleExternalTransfer);

        // Settings are looked up by the enum constant's name, EFT.
        FeatureSettings settings = featureService.getFeatureSettings(InternalFeature.EFT.name());

        // The link account tab is hidden when external account registration is disabled
        pager.setAdapter(new EftTabsPagerAdapter(getSupportFragmentManager(),
                settings.eftSettings != null && !settings.eftSettings.isExternalAccountsRegistrationEnabled ? 2 : 3));
        // Must follow setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(pager);

        // Only on the first creation, so recreating the activity does not start another version
        // request here.
        if (isFirstCreate()) {
            eftService.versionLoader.executeAndGet();
        }
    }

    @Override
    public void onRefreshViews() {
        // A pending version or accounts load shows the progress dialog and defers every other
        // check to a later refresh.
        boolean isProgress = eftService.versionLoader.hasPending()
                || eftService.accountsLoader.hasPending();
        showProgressDialog(isProgress, null);
        if (isProgress) {
            return;
        }

        // A completed version load without the placeholder version counts as an unsupported server
        // API; the message's action closes the activity.
        if (eftService.versionLoader.isCompleted() &&
                !eftService.containsPlaceholderVersion()) {
            MfmApp.showMessageWithAction(
                    Android.getText(R.string.eftServerApiNotSupported),
                    ViewUtils.finishActivityRunnable
            );
            return;
        }

        if (eftService.versionLoader.getError() != null) {
            DialogBuilder.showError(eftService.versionLoader.getError(),
                    ViewUtils.finishActivityRunnable
            );
            // Cleared after showing, so the next refresh does not raise the same error dialog
            // again.
            eftService.versionLoader.clearError();
            return;
        }

        // Ready state: placeholder version present and accounts loaded. An accounts error closes
        // the screen; otherwise the other loaders start, on every refresh that reaches this
        // branch.
        if (eftService.containsPlaceholderVersion() && eftService.accountsLoader.isCompleted()) {
            if (eftService.accountsLoader.getError() != null) {
                DialogBuilder.showError(eftService.accountsLoader.getError(),
                        ViewUtils.finishActivityRunnable
                );
                eftService.accountsLoader.clearError();
                return;
            }
            eftService.transfersLoader.executeQuietly();
            eftService.eligibilityLoader.executeQuietly();
            eftService.timezoneLoader.executeQuietly();
        }
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent intent) {
        // Deep links are consumed only in the ready state; returning false otherwise leaves the
        // link unhandled here.
        if (eftService.containsPlaceholderVersion() && eftService.accountsLoader.isCompleted()) {
            int pos;
            // Regions 2, 3 and 4 select tabs 0, 1 and 2, region 5 goes through
            // HowItWorksActivity.goBack, and any other region selects nothing.
            if (region == UiRegions.eftTabsRegion2) {
                pos = 0;
            } else if (region == UiRegions.eftTabsRegion3) {
                pos = 1;
            } else if (region == UiRegions.eftTabsRegion4) {
                pos = 2;
            } else {
                pos = -1;
            }
            if (region == UiRegions.eftTabsRegion5) {
                HowItWorksActivity.goBack();
            } else if (pos >= 0) {
                pager.setCurrentItem(pos);
            }
            // Returns true for any region once ready, including regions that matched no tab.
            return true;
        }

        return false;
    }
}
