/*
 * Host screen for mobile deposit: a pager with a New tab, plus a History tab when history is
 * enabled in the institution config. Setup starts the accounts and history loaders early and may
 * show the endorsement popup. The static helpers read the endorsement settings and build the stamp
 * that decides whether the popup is still due. Deep links can switch to the History tab or call
 * HowItWorksActivity.goBack.
 */
package com.cylavel.mfm.rdc;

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
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.ExtraEndorsementSettings;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RdcTabsActivity extends MfmActivity {

	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.removableTabLayout)
	private TabLayout tabLayout;

	@Inject
	private RdcService depositService;
	@Inject
	private Settings2 iwsConfig;

	/**
	 * Shared action that finishes the current activity, but only when the institution enables
	 * closing after endorsement.
	 */
	static final Runnable showPopupAction = new Runnable() {
		@Override
		public void run() {
			notifyHeightListeners();
		}
	};

	private static void notifyHeightListeners() {
		if (MfmApp.getInstitution().settings.rdcCloseAfterEndorsement) {
			ViewUtils.finishActivity(Android.getActivity());
		}
	}

	public RdcTabsActivity() {
		super(UiRegions.rdcTabsRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.rdc_activity);
		setTitle(R.string.titleMobileDeposit);

		// The adapter builds its page list once in its constructor, so the history flag is fixed
		// for this adapter.
		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout, iwsConfig.rdcHistoryEnabled);
		pager.setAdapter(adapter);
		tabLayout.setupWithViewPager(pager);

		// load accounts and history in advance
		depositService.accountsLoader.executeQuietly();
		if (iwsConfig.rdcHistoryEnabled) {
			depositService.historyLoader.executeQuietly();
		}

		// Only OPEN display mode is handled here. The null confirm action means nothing extra runs
		// after the button is pressed.
		if (isFirstCreate() && shouldShowPopup(ExtraEndorsementSettings.PopupDisplayMode.OPEN)) {
			new EndorsementDialog(null).show();
		}
	}

	@Override
	protected boolean onDeepLink(UiRegion region, Intent intent) {
		if (region == UiRegions.rdcTabsRegion4) {
			HowItWorksActivity.goBack();
		} else if (Boolean.TRUE.equals(iwsConfig.rdcHistoryEnabled) && region == UiRegions.rdcTabsRegion2) {
			pager.setCurrentItem(1);
		}
		// Every deep link is reported as handled, including regions that match neither branch.
		return true;
	}

	/**
	 * True only when endorsement settings exist, their mode matches, and the stored stamp differs
	 * from the current one. For example, with no stamp stored yet, equals returns false and the
	 * popup is due.
	 */
	static boolean shouldShowPopup(ExtraEndorsementSettings.PopupDisplayMode mode) {
		ExtraEndorsementSettings settings = updateAccountMenuItem();
		if (settings != null && settings.popupDisplayMode == mode) {
			OfxMember ofxState = Android.injector.getInstance(OfxMember.class);
			return !goBack().equals(ofxState.endorsementStamp);
		}
		return false;
	}

	static String goBack() {
		ExtraEndorsementSettings settings = updateAccountMenuItem();
		// Joins display mode, header and body, so changing any one of them makes a stored stamp
		// stale. The settings must be non-null here.
		return StringUtils.join(new Serializable[]{settings.popupDisplayMode, settings.popupHeader, settings.popupBody});
	}

	@Nullable
	static ExtraEndorsementSettings updateAccountMenuItem() {
		FeatureSettings settings = Android.injector.getInstance(MemberSettings.class).getFeatureSettings(InternalFeature.RDC.name());
		// Returns null when the RDC feature settings or their rdcSettings are missing.
		return (settings != null && settings.rdcSettings != null) ? settings.rdcSettings.extraEndorsementSettings : null;
	}

	private static class TabsPagerAdapter extends CachingFragmentPagerAdapter {
		/**
		 * Parallel lists: the class at index i has the title at the same index in pageTitles.
		 */
		private List<Class<? extends Fragment>> pageClasses = new ArrayList<>();
		private List<CharSequence> pageTitles = new ArrayList<>();
		private TabLayout tabLayout;
		private Boolean historyEnabled;

		private TabsPagerAdapter(FragmentManager fm, @Nullable TabLayout tabLayout, Boolean historyEnabled) {
			super(fm, 0);
			this.tabLayout = tabLayout;
			this.historyEnabled = historyEnabled;
			populate();
		}

		@Override
		public Fragment getItem(int position) {
			try {
				// A new fragment is created by reflection on every call, so each page class needs
				// an accessible no-argument constructor.
				return pageClasses.get(position).newInstance();
			} catch (InstantiationException e) {
				throw new IllegalStateException("Error instantiating pager item position = " + position, e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Error instantiating pager item position = " + position, e);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles.get(position);
		}

		/**
		 * Classes are compared by identity. Returns -1 when the class is not one of the pages.
		 */
		int indexOf(Class<? extends Fragment> pageClass) {
			for (int i = 0; i < pageClasses.size(); i++) {
				if (pageClasses.get(i) == pageClass) {
					return i;
				}
			}
			return -1;
		}

		void populate() {
			pageClasses.clear();
			pageTitles.clear();

			pageClasses.add(RdcNewDepositFragment.class);
			pageTitles.add(Android.getText(R.string.labelRdcNew));
			if (historyEnabled) {
				pageClasses.add(DepositHistoryFragment.class);
				pageTitles.add(Android.getText(R.string.labelRdcHistory));
			}

			// The tab strip is hidden when only the New tab exists.
			setCount(pageClasses.size());
			ViewUtils.setVisible(tabLayout, pageClasses.size() > 1);
		}
	}
}
