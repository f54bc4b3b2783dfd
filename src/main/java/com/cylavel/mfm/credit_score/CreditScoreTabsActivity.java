/*
 * Shows the credit score, with its update dates, change, holder and version, in a collapsing app
 * bar, and one tab below it for each display section. On first creation a background task fetches
 * the score and binds it. On any later creation no fetch runs, and a scoreInfo already held is
 * bound again. Tab colours and backgrounds switch as the app bar collapses. The static optInTask
 * is shared with the opt-in screen, and the optional opt-out menu item asks for confirmation
 * before it runs that task with false.
 */
package com.cylavel.mfm.credit_score;

import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.drawer.DrawerMenu;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.user_settings.UserSettingsService;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import org.json.JSONException;

import roboguice.inject.InjectView;

public class CreditScoreTabsActivity extends MfmActivity
{

	@InjectView(R.id.viewPager)
	private ViewPager viewPager;

	@InjectView(R.id.tabLayout)
	private TabLayout tabLayout;

	@InjectView(R.id.creditScoreValueWrapper)
	private View creditScoreValueWrapper;

	@InjectView(R.id.CreditScoreValue)
	private TextView creditScoreValue;

	@InjectView(R.id.LastUpdateLayout)
	private View lastUpdateLayout;

	@InjectView(R.id.LastUpdateLabelValue)
	private TextView lastUpdateLabelValue;

	@InjectView(R.id.ScoreChange)
	private TextView scoreChange;

	@InjectView(R.id.NextUpdateLabelValue)
	private TextView nextUpdateLabelValue;

	@InjectView(R.id.accountHolder)
	private TextView accountHolder;

	@InjectView(R.id.ScoreVersion)
	private TextView scoreVersion;

	@InjectView(R.id.removableTabLayout)
	private View removableTabLayout;

	@Inject
	private Settings2 iwsConfig;

	/** The collapsed state the tab indicator's colour was last set for; null before the first. */
	private Boolean indicatorCollapsed;

	/**
	 * The loaded score; CreditScoreFragment reads it through the host activity, so it must be set
	 * before the tab fragments build their views.
	 */
	@RecordManaged
	CreditScoreInfo scoreInfo;

	public CreditScoreTabsActivity()
	{
		super(UiRegions.creditScoreTabsRegion, new ActivityOptions().setDrawerArrow(true).setAppbarRatio(AppbarRatio.WRAP_CONTENT));
	}

	@Override
	protected void updateStateOwner()
	{
		setContentLayout(R.layout.credit_score_activity, 0, R.layout.credit_score_activity_appbar_collapsing);
		setTitle(R.string.titleCreditScore);

		// Every offset change of the app bar recolours the tabs.
		getAppBar().addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::updateTabColors);

		// The opt-out action appears only when the settings enable it.
		if (iwsConfig.creditScore.optOutEnabled)
		{
			inflateMenu(R.menu.credit_score_activity_actions);
		}

		// Fetches only on first creation; a recreated screen reuses scoreInfo below.
		if (isFirstCreate())
		{
			new ScoreLoadTask().start();
		}

		if (scoreInfo != null)
		{
			bindScore(scoreInfo);
		}
	}

	private void updateTabColors(AppBarLayout appBarLayout, int verticalOffset)
	{
		// Collapsed means the app bar has scrolled its whole range: with a range of 200 px, an
		// offset of -200 counts as collapsed and -150 does not.
		boolean tabsCollapsed = appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
		tabLayout.setTabTextColors(Android.getColorStateList(tabsCollapsed ? R.color.credit_score_tab_text_selector : R.color.credit_score_tab_inverted_text_selector));
		// The listener runs in every layout pass of the app bar, and setting the indicator colour
		// lays out every tab again, so it is set only when the collapsed state changes.
		if (!Boolean.valueOf(tabsCollapsed).equals(indicatorCollapsed))
		{
			indicatorCollapsed = tabsCollapsed;
			tabLayout.setSelectedTabIndicatorColor(Android.getColor(tabsCollapsed ? R.color.creditScoreBackgroundColor : R.color.creditScoreTabIndicatorColor));
		}

		removableTabLayout.setBackgroundResource(tabsCollapsed ? R.drawable.credit_score_tab_inverted_bg : R.drawable.credit_score_tab_bg);

		// Each child of the tab layout's first child, the strip of tab views, gets the background
		// that matches the collapsed state.
		ViewGroup tab = (ViewGroup)tabLayout.getChildAt(0);
		if (tab.getChildCount() > 0)
		{
			for(int i = 0; i < tab.getChildCount(); i++)
			{
				View v = (View)tab.getChildAt(i);
				v.setBackgroundResource(tabsCollapsed ? R.drawable.fico_tab_inverted_background : R.drawable.fico_tab_background);
			}
		}
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item)
	{
		// Opt-out asks for confirmation first; returning false leaves every other item unhandled
		// here.
		if (item.getItemId() == R.id.actionOptOut)
		{
			goBack();
			return true;
		}
		return false;
	}

	/**
	 * Stores the score, fills each header view while hiding any whose value is blank, and then
	 * rebuilds the pager.
	 */
	private void bindScore(CreditScoreInfo score)
	{
		this.scoreInfo = score;
		ViewUtils.setVisible(creditScoreValueWrapper, true);
		creditScoreValue.setText(scoreInfo.score);

		ViewUtils.setVisible(lastUpdateLayout, StringUtils.isNotBlank(scoreInfo.lastUpdate));
		if (StringUtils.isNotBlank(scoreInfo.lastUpdate))
		{
			// The sentence ends with a period only when no score change follows it
			lastUpdateLabelValue.setText(MfmApp.substituteTextWithArg(Android.getString(R.string.lastUpdate) + (StringUtils.isNotBlank(scoreInfo.scoreChange) ? "" : "."), "date", scoreInfo.lastUpdate));
		}
		ViewUtils.setVisible(scoreChange, StringUtils.isNotBlank(scoreInfo.scoreChange));
		scoreChange.setText(scoreInfo.scoreChange);

		ViewUtils.setVisible(nextUpdateLabelValue, StringUtils.isNotBlank(scoreInfo.nextUpdate));
		if (StringUtils.isNotBlank(scoreInfo.nextUpdate))
		{
			nextUpdateLabelValue.setText(MfmApp.formatResource(R.string.nextUpdate, "date", scoreInfo.nextUpdate));
		}

		ViewUtils.setVisible(accountHolder, StringUtils.isNotBlank(scoreInfo.accountHolder));
		if (StringUtils.isNotBlank(scoreInfo.accountHolder))
		{
			accountHolder.setText(MfmApp.formatResource(R.string.creditScoreAccountHolder, "accountHolder", scoreInfo.accountHolder));
		}

		ViewUtils.setVisible(scoreVersion, StringUtils.isNotBlank(scoreInfo.scoreVersion));
		if (StringUtils.isNotBlank(scoreInfo.scoreVersion))
		{
			scoreVersion.setText(Html.fromHtml(scoreInfo.scoreVersion));
		}

		// The adapter reads scoreInfo on each call, so the page count and titles follow the stored
		// score; each page is a fragment given only its index.
		viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return scoreInfo.displayData.size();
			}

			@Override
			public androidx.fragment.app.Fragment getItem(int position)
			{
				return CreditScoreFragment.newInstance(position);
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				return Html.fromHtml(scoreInfo.displayData.get(position).title);
			}
		});
		tabLayout.setupWithViewPager(viewPager);

		// The tab strip shows only when there is more than one section; a single section shows its
		// page without tabs.
		ViewUtils.setVisible(tabLayout, viewPager.getAdapter().getCount() > 1);
	}

	private static void goBack()
	{
		new DialogBuilder()
		{
			final CharSequence title = Android.getString(R.string.creditScoreOptOutMenu);

			{
				setMessageText(Android.getString(R.string.creditScoreOptOutDialogText));
				addCancelButton();
				addButton(title);
			}

			@Override
			protected void onResult(Object result)
			{
				// The result is compared with the opt-out button's title, so the cancel button
				// leads to no action.
				if (title.equals(result))
				{
					optInTask(false).setTitle2(UiRegions.dialogRegion4.name).start();
				}
			}
		}.show();
	}

	/**
	 * Sends the opt-in flag and then calls buildUrl for the credit score feature; on success it
	 * closes all drawers and opens the credit score feature again.
	 */
	static ServiceProgressController optInTask(final boolean isOptIn)
	{
		return new ServiceProgressController()
		{
			@Inject private CreditScoreService creditScoreService;
			@Inject private UserSettingsService userSettingsService;

			@Override
			protected void execute()
			{
				creditScoreService.setOptIn(isOptIn);
				userSettingsService.buildUrl(InternalFeature.CREDIT_SCORE.name());
			}

			@Override
			protected void onSuccess()
			{
				DrawerMenu.closeAllDrawers();
				Android.injector.getInstance(AccountsMenuProvider.class).openFeature(InternalFeature.CREDIT_SCORE);
			}
		};
	}

	/**
	 * Fetches the score in the background; on success it casts the current activity to this screen
	 * and binds the score, and on failure it finishes that activity.
	 */
	private static class ScoreLoadTask extends ServiceProgressController
	{
		@Inject private CreditScoreService service;

		private CreditScoreInfo score;

		@Override
		protected void execute() throws JSONException
		{
			score = service.fetchScore();
		}

		@Override
		protected void onSuccess()
		{
			((CreditScoreTabsActivity)Android.getActivity()).bindScore(score);
		}

		@Override
		protected void onFailure()
		{
			Android.getActivity().finish();
		}
	}
}
