/*
 * Activity that shows one web page in a WebPageFragment, set up entirely from intent extras.
 * updateStateOwner checks the URL, looks up the account settings entry for the account id, picks
 * the UI region, and creates and installs the fragment; a blank URL ends the activity through a
 * message instead. Back presses go to the page history first, and activity results are forwarded
 * to the fragment. Before showing, a logged-in member may be offered a preapproved loans dialog.
 */
package com.cylavel.mfm.web;

import android.content.Intent;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.PreapprovedLoansDialog;
import com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Map;

import javax.inject.Inject;

public class WebPageActivity extends MfmActivity {

    /**
     * Extra keys come from LangUtils.uniqueKey, so callers must use these constants rather than
     * literal strings.
     */
    public static final String titleExtra = LangUtils.uniqueKey();

    public static final String urlExtra = LangUtils.uniqueKey();

    public static final String accountIdExtra = LangUtils.uniqueKey();

    public static final String loanOffersExtra = LangUtils.uniqueKey();

    public static final String sourceExtra = LangUtils.uniqueKey();

    public static final String paramsExtra = LangUtils.uniqueKey();

    @Inject
    protected FinancialInstitution session;

    @Inject
    protected Settings2 repository;

    private Settings2.AccountSettings.Entry webAppInfo;

    private WebPageFragment webFragment;

    private String accountId;

    public WebPageActivity() {
        super(null, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        String url = getIntent().getStringExtra(urlExtra);
        if (StringUtils.isBlank(url)) {
            // Returning here leaves webFragment null while the message is shown.
            MfmApp.showMessageWithAction(getString(R.string.errorEmptyUrl), ViewUtils.finishActivityRunnable);
            return;
        }

        accountId = getIntent().getStringExtra(accountIdExtra);
        String title = getIntent().getStringExtra(titleExtra);
        webAppInfo = WebHelper.findAccountByName(repository, accountId);
        // Region label: the entry's screen title if non-blank, else the first non-blank of title,
        // account id and Web App; with no entry, a blank title and account id acct1, the region is
        // looked up for acct1.
        String userId = webAppInfo != null && !StringUtils.isBlank(webAppInfo.screenTitle) ? webAppInfo.screenTitle : TextUtils2.firstNonBlank(title, accountId, "Web App");
        setRegion(UiRegions.findWebAppRegion(userId));

        setContentView(R.layout.web_page_activity);
        // The visible title falls back to the institution name when the extra is blank.
        setTitle(StringUtils.defaultIfBlank(title, session.name));

        ParcelableHolder holder = getIntent().getParcelableExtra(paramsExtra);
        // Params travel wrapped in a ParcelableHolder; a missing holder gives the fragment null.
        Map params = holder != null ? (Map) holder.getValue() : null;
        webFragment = WebPageFragment.newInstance(url, webAppInfo, getIntent().getBooleanExtra(loanOffersExtra, false), getIntent().getStringExtra(sourceExtra), params);
        getSupportFragmentManager().beginTransaction().replace(com.cylavel.mfm.common.R.id.content, webFragment).commit();
    }

    @Override
    public String getRegionLabel() {
        return accountId;
    }

    @Override
    protected void onBeforeShow() {
        if (ServiceLocator.userService.isLoggedIn()) {
            MemberState member = Android.injector.getInstance(MemberState.class);
            // The dialog needs a logged-in member whose userId equals the entry's screen title,
            // hasAlerts false, hasTransfers true and no source extra; setting hasAlerts afterwards
            // keeps that MemberState from showing it again.
            if (member != null && webAppInfo != null && webAppInfo.screenTitle != null && webAppInfo.screenTitle.equals(member.userId) && !member.hasAlerts && member.hasTransfers && StringUtils.isEmpty(getIntent().getStringExtra(sourceExtra))) {
                new PreapprovedLoansDialog(MobileLendingPreapprovalService.SubscriptionSource.WEBAPP, member.deviceId).setTag("Loan Offers Dialog").show();
                member.hasAlerts = true;
            }
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // Web history is tried first; default handling runs only when there is no fragment or it
        // cannot go back.
        if (webFragment == null || !webFragment.goBackIfPossible()) {
            super.handleBackPressedDefault();
        }
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // Forwarded so results of activities the fragment started, such as the contact picker,
        // reach it.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }
}
