/*
 * Hosts the loan-transfer section as two swipeable tabs, new transfer and history, and routes deep
 * links and results from the calculator flow. updateStateOwner builds the pager with both
 * fragments and links it to the tab strip. On first creation it also starts loading transfer
 * history, and onRefreshViews reports that load's error. A REQUEST_ENTER_MANUALLY result stores
 * the returned transfer info, switches to the new-transfer tab and, on RESULT_OK, opens
 * EnterManuallyActivity with that info. The class also defines the extra keys and the account
 * description shared by the confirm and status screens.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LoanTransferTabsActivity extends MfmActivity {

    /**
     * Record-managed transfer info from the calculator flow, replaced by each
     * REQUEST_ENTER_MANUALLY result that carries an intent.
     */
    @RecordManaged LoanTransferInfo loanTransferInfo;
    @Inject private OfxMember ofxManager;
    @Inject private Settings2 iwsSession;
    @Inject private CacheLifecycle preferencesManager;
    @Inject private LoanTransferService loanTransferService;

    @InjectView(R.id.removableTabLayout) private TabLayout tabLayout;
    @InjectView(R.id.pager) private ViewPager viewPager;

    public LoanTransferTabsActivity() {
        super(UiRegions.loanTransferTabsRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
    }

    /**
     * The extra keys are generated by LangUtils.uniqueKey() rather than written as literals, so
     * other screens must read them through these constants and cannot retype the string.
     */
    static final String EXTRA_LOAN_TRANSFER_INFO = LangUtils.uniqueKey();

    static final String EXTRA_PERIOD_ITEM = LangUtils.uniqueKey();

    static final String EXTRA_AMOUNT = LangUtils.uniqueKey();

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.loan_transfer_activity);
        setTitle(R.string.loanTransferMyBalanceTransferTitle);

        // The flag is cleared before preferencesManager.start(), so the start happens once each
        // time the flag is set, even if the activity is created again.
        if (ofxManager.showLendingDialog) {
            ofxManager.showLendingDialog = false;
            preferencesManager.start();
        }

        // The page count is fixed at 2, and positions 0 and 1 map to the cases below, while any
        // other position throws. Adding a tab means changing the count and both switches together.
        viewPager.setAdapter(new CachingFragmentPagerAdapter(getSupportFragmentManager(), 2) {
            @Override public Fragment getItem(int tabPosition) {
                switch (tabPosition) {
                    case 0:
                        return new NewLoanTransferFragment();
                    case 1:
                        return new LoanTransferHistoryFragment();
                    default:
                        throw new IllegalStateException("Unexpected tab position " + tabPosition);
                }
            }

            @Override public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return Android.getText(R.string.loanTransferNewTitle);
                    case 1:
                        return Android.getString(R.string.loanTransferHistoryTitle);
                    default:
                        throw new IllegalStateException("Unexpected tab position " + position);
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // History is requested only on first creation and is not requested again on recreation;
        // onRefreshViews still shows its error through showErrorResource.
        if (isFirstCreate()) {
            loanTransferService.historyLoader.executeAndGet();
        }
    }

    @Override
    protected void onRefreshViews() {
        showErrorResource(loanTransferService.historyLoader, R.string.msgLoadHistoryError);
    }

    /**
     * Request code for the calculator started by the region-4 deep link; onActivityResultHook
     * ignores every other code.
     */
    private static final int REQUEST_ENTER_MANUALLY = 3;

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, @Nullable Intent intent) {
        if (requestCode == REQUEST_ENTER_MANUALLY) {
            // With no result intent, nothing changes. With one, the info is stored and the
            // new-transfer tab is selected whatever the result code, but EnterManuallyActivity
            // opens only on RESULT_OK.
            if (intent != null) {
                loanTransferInfo = (LoanTransferInfo) ViewUtils.getExtra(intent, EXTRA_LOAN_TRANSFER_INFO);
                viewPager.setCurrentItem(0);

                if (resultCode == RESULT_OK) {
                    ActivityNavigator.startActivity(EnterManuallyActivity.class, EXTRA_LOAN_TRANSFER_INFO, loanTransferInfo);
                }
            }
        }
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent intent) {
        // Region 4 starts the calculator for a result, region 3 selects tab 0 and region 2 selects
        // tab 1. Any other region does nothing but still returns true, so the link counts as
        // handled.
        if (region == UiRegions.loanTransferTabsRegion4) {
            ActivityNavigator.create().startForResult(CalculatorActivity.class, REQUEST_ENTER_MANUALLY);
        } else if (region == UiRegions.loanTransferTabsRegion3) {
            viewPager.setCurrentItem(0);
        } else if (region == UiRegions.loanTransferTabsRegion2) {
            viewPager.setCurrentItem(1);
        }
        return true;
    }

    /**
     * Fills accountItemPattern with the dropdown adjuster's text and description for the item, so
     * the confirm and status screens describe an account the same way.
     */
    static CharSequence describeAccount(AccountItem accountItem) {
        return MfmApp.formatResourcePair(R.string.accountItemPattern,
                "account", AccountItemDropdown.adjuster.toText(accountItem),
                "amount", AccountItemDropdown.adjuster.getDescription(accountItem));
    }


    /**
     * Map.put replaces any existing entry under loanTransferSettings with a new bean holding the
     * current calculator flag.
     */
    public void addJsBeans(Map<String, Object> beans) {
        beans.put("loanTransferSettings", new LoanTransferSettingsJsBean(iwsSession.loanTransfer.calculatorAvailable));
    }
}
