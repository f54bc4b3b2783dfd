/*
 * Hosts the edocs screen. On first creation it cancels and restarts the refresh of both document
 * services, then reads the member's edocs settings to show either two tabs or a single list. Tabs
 * appear only when settings exist and both statements and tax documents are enabled. Otherwise one
 * fragment fills rootLayout, and the title names its document kind.
 */
package com.cylavel.mfm.edocs;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.EdocsSettings;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EdocsTabActivity extends MfmActivity {

    @InjectView(R.id.removableTabLayout)
    private TabLayout tabLayout;

    @InjectView(R.id.pager)
    private ViewPager pager;

    @Inject
    private StatementsService statementsService;

    @Inject
    private TaxDocumentsService taxDocumentsService;

    @Inject
    private MemberSettings settingsService;

    public EdocsTabActivity() {
        super(UiRegions.edocsTabRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.edocs_activity);
        setTitle(R.string.edocsTitle);

        //Re-validate data
        if (isFirstCreate()) {
            // Cancelling before executing drops any pending refresh, so this screen starts from a
            // new one.
            statementsService.refreshTask.cancelAll();
            statementsService.refreshTask.executeAndGet();

            taxDocumentsService.refreshTask.cancelAll();
            taxDocumentsService.refreshTask.executeAndGet();
        }
        final EdocsSettings settings = settingsService.getEdocsSettings();
        // settings may be null; the check stops there before reading the nested flags.
        final boolean showTabs = settings != null
                && settings.statements.isEnabled
                && settings.taxDocuments.isEnabled;
        if (showTabs) {
            ViewUtils.setVisible(pager, true);
            ViewUtils.setVisible(tabLayout, true);
            pager.setAdapter(new EdocsPagerAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(pager);
        }
        else {
            ViewUtils.setVisible(pager, false);
            ViewUtils.setVisible(tabLayout, false);
            EdocsListFragment fragment;
            // Reaching here means at most one kind is enabled. Tax documents get the tax list, and
            // every other case, including missing settings or both kinds disabled, falls back to
            // statements.
            if (settings != null && settings.taxDocuments.isEnabled) {
                fragment = new TaxDocumentsFragment();
                setTitle(R.string.taxesLabel);
            }
            else {
                fragment = new StatementsFragment();
                setTitle(R.string.estatementsLabel);
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rootLayout, fragment)
                    .commit();
        }
    }
}
