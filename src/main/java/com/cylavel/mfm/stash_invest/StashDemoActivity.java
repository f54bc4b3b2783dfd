/*
 * Intro carousel for the invest feature. It shows one web page per configured demo screen name,
 * with a paging indicator, a button that opens the get-started screen and a skip link that closes
 * this screen. Building the screen marks the selected account as having seen the demo, then starts
 * the cache lifecycle.
 */
package com.cylavel.mfm.stash_invest;

import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.PagerIndicator;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.web.WebPageFragment;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class StashDemoActivity extends MfmActivity {
	public StashDemoActivity() {
		super(UiRegions.stashDemoRegion);
	}

	@Inject private Settings2 iws;
	@Inject private FinancialInstitution appState;
	@Inject private CacheLifecycle demoSetup;
	@InjectView(R.id.pager) private ViewPager pager;
	@InjectView(R.id.pagerIndicator) private PagerIndicator pagerIndicator;
	@InjectView(R.id.stashInvestButton) private Button stashInvestButton;
	@InjectView(R.id.skipLink) private TextView skipLink;

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.stash_demo_activity);
		setTitle(R.string.stashInvestTitle);

		// The page count is taken from the screen-name list when the adapter is created. Each page
		// is built on request from the screen name at that position, paired with the account
		// WebHelper finds for it.
		pager.setAdapter(new CachingFragmentPagerAdapter(getSupportFragmentManager(),
			iws.stashInvest.demo.screenNames.size()) {
			@Override
			public androidx.fragment.app.Fragment getItem(int position) {
				String screenName = iws.stashInvest.demo.screenNames.get(position);
				return WebPageFragment.newInstance(screenName, WebHelper.findAccountByUrl(iws, screenName), false, null, null);
			}
		});
		pagerIndicator.setupWithViewPager(pager);

		ViewListeners
			.setOnClickListener(stashInvestButton, new Runnable() {
				@Override
				public void run() {
					ActivityNavigator.startActivity(StashGetStartedActivity.class);
				}
			});

		ViewListeners.setOnClickListener(skipLink, ViewUtils.finishActivityRunnable);
		// Set on every build, so the flag stays true for the selected account even if the user
		// leaves at once.
		appState.getSelectedAccount().stashInvestDemoShown = true;

		demoSetup.start();
	}
}
