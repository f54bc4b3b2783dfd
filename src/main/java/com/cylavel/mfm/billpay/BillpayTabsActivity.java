/*
 * Base screen for bill pay: a tabbed pager with New, History and Payees, plus an Ebills tab while
 * ebills are enabled and at least one exists. Subclasses decide when the tabs are ready
 * (canShowTabs) and handle loading and errors (resolveTabs), which runs on each refresh before the
 * tab count is updated. The selected payee key, the payment and the ebill are recorded fields, so
 * they survive recreation. They are set from the intent, from deep links and from activity
 * results. Deep links are mapped to tab indexes, and one region opens the add-payee screen.
 */
package com.cylavel.mfm.billpay;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public abstract class BillpayTabsActivity extends MfmActivity {
    /**
     * Request and result codes for the screens this activity and its subclasses start. Adding a
     * payee returns to the Payees tab at index 2.
     */
    private static final int REQUEST_ADD_PAYEE = 0;
    static final int REQUEST_ACCOUNT_SELECTOR = 274;
    static final int RESULT_RETRY = 1002201;
    static final int REQUEST_EBILL = 1;
    static final int REQUEST_PAYEE = 2;

    @InjectView(R.id.viewPager)
    protected ViewPager viewPager;

    @InjectView(R.id.removableTabLayout)
    TabLayout tabLayout;

    @RecordManaged
    String selectedAccountKey;
    @RecordManaged
    PmtTrn pmtTrn;
    @RecordManaged
    Ebill ebill;

    @Inject
    protected OfxMember ofxMember;

    @Inject
    private FinancialInstitution userSession;

    @Inject
    private EbillService billpayCapabilities;

    public BillpayTabsActivity() {
        super(UiRegions.billpayTabsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.billpay_activity);
        setTitle(R.string.titleBillpay);
        // The tab count is chosen here from ebill availability and is recomputed on every refresh
        // in onRefreshViews.
        viewPager.setAdapter(new BillpayTabsAdapter(this, hasEbillTab() ? 4 : 3));

        // With a limit of three, up to four pages, which is every tab, stay alive around the
        // current one.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // The intent extras are read and the billpay sync is started only on the first create.
        // After recreation the recorded fields are used instead.
        if (isFirstCreate()) {
            selectedAccountKey = (String) ViewUtils.getExtra(getIntent(), AppScreen.ParamKeys.PAYEE_ID);
            pmtTrn = (PmtTrn) ViewUtils.getExtra(getIntent(), "PMT_TRN");
            ofxMember.billPaySync.executeQuietly();
        }
    }

    @Override
    protected void onActivityResultHook(final int requestCode, final int resultCode, final Intent data) {
        // An ebill result with no data is ignored. Otherwise the chosen ebill is stored and the
        // New tab is shown.
        if (requestCode == REQUEST_EBILL && data != null) {
            setEbill((Ebill) ViewUtils.getExtra(data, "EBILL"));
        } else if (requestCode == REQUEST_ADD_PAYEE) {
            // Any result from adding a payee, whatever its result code, switches to the Payees
            // tab.
            viewPager.setCurrentItem(2);
        }
    }

    void setEbill(final Ebill ebill) {
        viewPager.setCurrentItem(0);
        this.ebill = ebill;
        // Triggers a global refresh so views redraw with the newly chosen ebill.
        ActivityState.refresh();
    }

    @Override
    public void onRefreshViews() {
        resolveTabs();
        ((CachingFragmentPagerAdapter) viewPager.getAdapter()).setCount(hasEbillTab() ? 4 : 3);
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent intent) {
        // Returns false without touching the tabs while the subclass's data is not ready.
        if (!canShowTabs()) {
            return false;
        }
        final int tabIndex;

        // Regions map to fixed tabs. For example, billpayTabsRegion5 opens History at index 1, and
        // any region not listed gives -1, meaning no tab change.
        if (region == UiRegions.billpayTabsRegion3) {
            tabIndex = 0;
        } else if (region == UiRegions.billpayTabsRegion5) {
            tabIndex = 1;
        } else if (region == UiRegions.billpayTabsRegion4) {
            tabIndex = 2;
        } else if (region == UiRegions.billpayTabsRegion2) {
            tabIndex = 3;
        } else {
            tabIndex = -1;
        }
        // An extra that is absent from the intent leaves the current recorded value unchanged.
        selectedAccountKey = ViewUtils.getExtraOrDefault(intent, AppScreen.ParamKeys.PAYEE_ID, selectedAccountKey);
        pmtTrn = ViewUtils.getExtraOrDefault(intent, "PMT_TRN", pmtTrn);


        if (tabIndex >= 0) {
            viewPager.setCurrentItem(tabIndex);
            // A refresh is triggered only when there is a payee key or a payment for the tab to
            // apply.
            if (selectedAccountKey != null || pmtTrn != null) {
                ActivityState.refresh();
            }
        }
        // billpayTabsRegion6 maps to -1, so no tab is switched first. When the add-payee screen
        // returns, the Payees tab is shown.
        if (region == UiRegions.billpayTabsRegion6)
            ActivityNavigator.create().startForResult(AddPayeeActivity.class, REQUEST_ADD_PAYEE);
        // Once the tabs can show, the link counts as handled even when its region matched no tab.
        return true;
    }

    public void addSettingsTo(final Map<String, Object> dstGlobal) {
        dstGlobal.put("billpaySettings", new BillpaySettingsJsBean(userSession.canModifyPayee));
    }

    protected abstract void resolveTabs();

    protected abstract boolean canShowTabs();

    protected boolean hasEbillTab() {
        // The Ebills tab needs ebills to be enabled and the ebill list to be non-empty.
        return billpayCapabilities.isEBillEnabled() && !billpayCapabilities.ebills.isEmpty();
    }

    private static class BillpayTabsAdapter extends CachingFragmentPagerAdapter {
        final Activity activity;

        BillpayTabsAdapter(final EnhancedActivity activity, final int count) {
            super(activity.getSupportFragmentManager(), count);
            this.activity = activity;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Positions follow a fixed order with Ebills last, so lowering the count to 3 removes
            // only that tab. Any other position throws.
            switch (position) {
                case 0:
                    return Android.getText(R.string.bpNewTitle);
                case 1:
                    return Android.getText(R.string.bpHistoryTitle);
                case 2:
                    return Android.getText(R.string.bpPayeesTitle);
                case 3:
                    return Android.getText(R.string.bpEbillsTitle);
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }

        @Override
        public Fragment getItem(final int position) {
            // Creates a new fragment for each position, in the same order as the titles.
            switch (position) {
                case 0:
                    return new BillpayNewPaymentFragment();
                case 1:
                    return new BillpayHistoryFragment();
                case 2:
                    return new BillPayPayeeListFragment();
                case 3:
                    return new EbillListFragment();
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }
    }
}
