/*
 * Hosts the two payment tabs, send (position 0) and activity (position 1), in a ViewPager. On
 * first creation it clears the service response, then either loads contacts, cards and payments
 * for a registered user or runs registration through goBack. onRefreshViews shows a progress bar
 * until the service has a response, then reveals the tabs, or opens a status screen if the service
 * reports an error. A result equal to RESULT_CODE_REFRESH reloads payments, and deep links pick a
 * tab or open the how-it-works screen.
 */
package com.cylavel.mfm.p2p;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class P2pTabsActivity extends MfmActivity {
    static final String RECIPIENT_TITLE = "P2P Recipient";
    /**
     * Result code compared in onActivityResultHook: a result equal to it re-fetches payments.
     */
    static final int RESULT_CODE_REFRESH = LangUtils.nextId();
    @RecordManaged
    Payee2 payee;
    @RecordManaged
    Card card;
    @RecordManaged
    String recipientId;
    @RecordManaged
    CharSequence title;
    @RecordManaged
    boolean busy;
    @RecordManaged
    boolean refreshPending;
    @Inject
    private FinancialInstitution config;
    @Inject
    private PeoplePayService paymentModel;
    @InjectView(R.id.pager)
    private ViewPager pager;
    @InjectView(R.id.removableTabLayout)
    private TabLayout tabLayout;
    @InjectView(R.id.progressBar)
    private View progressBar;
    /**
     * Two pages: 0 creates PeoplePayFragment and 1 creates PaymentHistoryFragment; any other
     * position throws, in both getItem and getPageTitle.
     */
    private final CachingFragmentPagerAdapter pagerAdapter = new CachingFragmentPagerAdapter(getSupportFragmentManager(), 2) {
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return new PeoplePayFragment();
                }
                case 1: {
                    return new PaymentHistoryFragment();
                }
                default: {
                    throw new IllegalStateException("Unexpected tab position " + position);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: {
                    return Android.getText(R.string.titlePeoplePaySendTab);
                }
                case 1: {
                    return Android.getText(R.string.titlePeoplePayActivityTab);
                }
                default: {
                    throw new IllegalStateException("Unexpected tab position " + position);
                }
            }
        }
    };

    public P2pTabsActivity() {
        super(UiRegions.p2pTabsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.peoplepay_activity);
        setTitle(R.string.titlePeoplePay);
        // The tab layout reads its tab labels from getPageTitle through the pager's adapter.
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // Loading and the permission check run only on first creation, so recreating the screen
        // does not clear the response or reload.
        if (isFirstCreate()) {
            paymentModel.clearResponse();
            if (paymentModel.isRegistered()) {
                P2pHelper.contactsLoader.executeAndGet();
                paymentModel.cardsTask.executeAndGet();
                paymentModel.refreshPayments(config.trnDispDays, config.trnAddDays, config.totalDays);
            } else {
                goBack();
            }
            // Missing contact permission only shows a message; loading continues without it.
            if(!ViewUtils.hasPermission("android.permission.READ_CONTACTS")){
                showErrorMessage(R.string.permissionP2pShortMessage, new String[]{"android.permission.READ_CONTACTS"});
            }
        }
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_REFRESH) {
            paymentModel.refreshPayments(config.trnDispDays, config.trnAddDays, config.totalDays);
        }
        // Cleared for any result code, not only the refresh code.
        refreshPending = false;
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent intent) {
        // p2pTabsRegion2 selects the activity tab (1), while p2pTabsRegion3 and any other region
        // select the send tab (0); every branch returns true.
        if (region == UiRegions.p2pTabsRegion4) {
            HowItWorksActivity.launchForEither(UiRegions.p2pTabsRegion3.name, UiRegions.p2pTabsRegion.name);
        } else if (region == UiRegions.p2pTabsRegion2) {
            pager.setCurrentItem(1);
        } else if (region == UiRegions.p2pTabsRegion3) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(0);
        }
        return true;
    }

    // Registers the user first; on success loads contacts, cards and payments, otherwise closes the screen.
    private static void goBack() {
        // Declares its own injected fields because the static method cannot reach the activity's
        // config and paymentModel.
        new ServiceProgressController() {
            @Inject
            private FinancialInstitution config;
            @Inject
            private PeoplePayService paymentModel;
            private MwResponse response;

            @Override
            protected void execute() {
                response = paymentModel.registerUser();
            }

            @Override
            public void onFailure() {
                Android.getActivity().finish();
            }

            @Override
            public void onSuccess() {
                // A non-blank message on a successful call is shown as a toast and closes the
                // screen; only a blank message leads to the same three loads that updateStateOwner
                // runs.
                if (StringUtils.isNotBlank(response.message)) {
                    ViewUtils.showToast((CharSequence) response.message);
                    Android.getActivity().finish();
                } else {
                    P2pHelper.contactsLoader.executeAndGet();
                    paymentModel.cardsTask.executeAndGet();
                    paymentModel.refreshPayments(config.trnDispDays, config.trnAddDays, config.totalDays);
                }
            }
        }.start();
    }
    @Override
    protected void onRefreshViews() {
        // This local shadows the recorded busy field, which this method does not update; busy
        // means the service has no response yet.
        boolean busy = paymentModel.hasNoResponse();
        if(paymentModel.hasError()) {
            // Prefers the service's own error text and falls back to a generic failure string when
            // it is null.
            String message = LangUtils.firstNonNull(paymentModel.getErrorMessage(),
                    Android.getString(R.string.p2pResponseFailedMsg));
            ActivityNavigator.create().putExtra(StatusActivity.screenNameKey, message)
                    .start(P2pInitialStatusActivity.class);
        } else {
            ViewUtils.setVisible(progressBar, busy);
            ViewUtils.setVisible(pager, !busy);
            ViewUtils.setVisible(tabLayout, !busy);
        }
    }
}
