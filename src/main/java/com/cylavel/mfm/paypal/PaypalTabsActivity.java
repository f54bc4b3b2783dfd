/*
 * Top-level payment screen with two tabs, new payment and history, shown in a ViewPager linked to
 * a TabLayout. On first creation it starts loading the settings and the history. Each refresh then
 * shows an error for whichever load failed, settings before history. Once settings have loaded
 * with no accounts, it shows the transfer message a single time, with an action that finishes the
 * screen. Deep links can switch to the history tab or call HowItWorksActivity.goBack.
 */
package com.cylavel.mfm.paypal;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.paypal.screens.PaypalHistoryFragment;
import com.cylavel.mfm.paypal.screens.PaypalNewPaymentFragment;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalTabsActivity extends MfmActivity {
    /**
     * Extra key for the funds availability date string that PaypalStatusActivity reads.
     */
    static final String fundsAvailabilityKey = LangUtils.uniqueKey();

    @Inject
    private Settings2 ifwsManager;

    @Inject
    private PaypalSettingsStore paymentsManager;

    @Inject
    private PaypalHistoryStore historyManager;

    @Inject
    private PaypalPaymentCheckActivity flowHolder;

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.removableTabLayout)
    private TabLayout tabLayout;

    /**
     * Set once the no-accounts message has been shown, so later refreshes skip it.
     */
    @RecordManaged
    private boolean snackbarShown;

    public PaypalTabsActivity() {
        super(UiRegions.paypalTabsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.paypal_activity);
        setTitle(R.string.titlePaypal);

        // The count of 2 must match the positions TabsPagerAdapter handles; any other position
        // throws.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 2));
        tabLayout.setupWithViewPager(viewPager);

        // Loads start only when isFirstCreate is true, not on every call to updateStateOwner.
        if (isFirstCreate()) {
            paymentsManager.executeAndGet();
            historyManager.executeAndGet();
        }
    }

    @Override
    protected void onRefreshViews() {
        // At most one message per refresh: a settings error wins over a history error, and the
        // no-accounts message needs both loads free of errors, settings completed and an empty
        // account list.
        if (paymentsManager.getError() != null) {
            showErrorResource(paymentsManager, R.string.paypalSnackbarAccountsRefreshFailed);
        } else if (historyManager.getError() != null) {
            showErrorResource(historyManager, R.string.paypalSnackbarHistoryRefreshFailed);
        } else if (!snackbarShown && paymentsManager.isCompleted() && paymentsManager.accounts.size() < 1) {
            snackbarShown = true;
            // The message's action finishes this screen.
            MfmApp.showMessageWithAction(ifwsManager.transferSettings.transferMessage, ViewUtils.finishActivityRunnable);
        }

        setLoadingState(flowHolder);
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent linkIntent) {
        // paypalTabsRegion2 opens the history tab at index 1 and paypalTabsRegion4 calls
        // HowItWorksActivity.goBack; any other region does nothing, yet true is still returned.
        if (region == UiRegions.paypalTabsRegion2) {
            viewPager.setCurrentItem(1);
        } else if (region == UiRegions.paypalTabsRegion4) {
            HowItWorksActivity.goBack();
        }

        return true;
    }

    /**
     * Pager adapter for the differents tabs
     */
    private static class TabsPagerAdapter extends CachingFragmentPagerAdapter {
        private TabsPagerAdapter(FragmentManager fm, int count) {
            super(fm, count);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Position 0 is the new payment tab and 1 the history tab; getPageTitle must keep the
            // same order.
            switch (position) {
                case 0:
                    return new PaypalNewPaymentFragment();
                case 1:
                    return new PaypalHistoryFragment();
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Android.getString(R.string.paypalNewTitle);
                case 1:
                    return Android.getString(R.string.paypalHistoryTitle);
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }
    }
}
