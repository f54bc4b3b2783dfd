/*
 * Builds and refreshes the navigation drawer header: the signed-in user line with a masked user
 * id, a time-of-day greeting, an optional last sign-on line and menu item badges. createHeaderView
 * inflates the header and wires sign-off. initialize runs after injection; it places the last
 * sign-on line and rebinds the greeting whenever the drawer reports state 2. refreshMenu places
 * that line again after the superclass has rebuilt the menu. onShown refreshes the badge text and
 * the content description of each item view.
 */
package com.cylavel.mfm.drawer;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.DateHelper;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MenuBadgeProvider;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import roboguice.inject.InjectResource;

public class DrawerHeader extends DrawerMenu
{
	@Inject
	private Settings2 config;
	@Inject
	private OfxMember ofxService;
	@Inject
	private MenuBadgeProvider badgeProvider;

	@InjectResource(R.string.welcomeText)
	private String welcomeText;

	@InjectResource(R.string.signedInText)
	private String signedInText;

	private final FinancialInstitution adProvider;

	@Inject
	private DrawerHeader(FinancialInstitution adProvider, AccountsMenuProvider menuProvider)
	{
		super(menuProvider);
		this.adProvider = adProvider;
	}

	@Override
	protected View createHeaderView()
	{
		final View view = ViewListeners.inflateAndPrepareAttached(R.layout.main_drawer_header, null);
		ViewListeners.setOnClickListener(view.findViewById(R.id.drawerHeaderSignOff), new Runnable()
		{
			@Override
			public void run()
			{
				RootActivity.logoutUserSignOff();
			}
		});

		// The masked form hides leading characters of the user name according to the institution's
		// userIdMask.
		ViewUtils.findTextView(view, R.id.drawerHeaderUserId).setText(
				MfmApp.substituteTextWithPair(
						signedInText,
						"userName",
						ofxService.userName,
						"maskedUserId",
						CurrencyFormatUtils.maskLeadingChars(ofxService.userName, adProvider.userIdMask)
				)
		);

		bindGreeting(view);

		return view;
	}

	@PostConstruct
	private void initialize()
	{
		updateDividers();
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
		{
			@Override
			public void onDrawerStateChanged(int newState)
			{
				// drawer is settling
				if (newState == 2) {
					bindGreeting(contentContainer);
				}
			}
		});
	}

	private void updateDividers()
	{
		// Nothing is added when last sign-on display is off or no session date is known.
		if (!config.lastSignOnEnabled || MfmApp.sessionDate == null) return;
		TextView lastSignOn = ViewUtils.findTextView(contentContainer, R.id.lastSignOnText);
		// The first call inflates the line into the container; later calls remove it and add it
		// again, which moves it to the end after the rebuilt items.
		if (lastSignOn == null) {
			ViewListeners.inflateAndPrepareAttached(R.layout.drawer_last_signon_text, contentContainer);
		} else {
			contentContainer.removeView(lastSignOn);
			contentContainer.addView(lastSignOn);
		}

		// Uses the configured pattern with US locale.
		SimpleDateFormat sdf = new SimpleDateFormat(config.lastSignOnFormat, Locale.US);
		String lastSignOnDate = sdf.format(MfmApp.sessionDate);
		ViewUtils.findTextView(contentContainer, R.id.lastSignOnText)
				.setText(Html.fromHtml(MfmApp.formatResource(R.string.lastSignOn, "date", lastSignOnDate)));
	}

	private void bindGreeting(View view)
	{
		int hour = DateHelper.getCurrentHour();
		// Hours 0–11 give morning, 12–16 afternoon, and anything else evening; for example 16
		// gives afternoon and 17 gives evening.
		String dayPeriod = Android.getString(
				hour >= 0 && hour < 12 ? R.string.greetingMorning :
						hour >= 12 && hour < 17 ? R.string.greetingAfternoon :
								R.string.greetingEverning
		);
		ViewUtils.findTextView(view, R.id.menuHeaderWelcome).setText(
				MfmApp.substituteTextWithArg(welcomeText, "dayPeriod", dayPeriod)
		);
	}

	@Override
	public void refreshMenu()
	{
		super.refreshMenu();
		updateDividers();
	}

	@Override
	public void onShown()
	{
		for (Map.Entry<MenuItem, View> entry : itemViews.entrySet()) {
			TextView badgeIcon = ViewUtils.findTextView(entry.getValue(), R.id.drawerItemBadge);
			// Item views without a badge view are skipped.
			if (badgeIcon == null) continue;
			Pair<String, String> badge = badgeProvider.getBadge(entry.getKey());
			// With no badge, the badge view is hidden; a non-blank right value is appended to the
			// item's description after a space.
			ViewUtils.setTextOrHide(badgeIcon, badge == null ? null : badge.getLeft());
			String desc = entry.getKey().getContentDescription();
			if (badge != null && StringUtils.isNotBlank(badge.getRight())) {
				desc += ' ' + badge.getRight();
			}
			entry.getValue().setContentDescription(desc);
		}
	}
}
