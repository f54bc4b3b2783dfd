/*
 * Lists the member's claim cases with pull-to-refresh and a button into the new-claim wizard.
 * updateStateOwner sets the layout and listeners. onRefreshViews rebuilds the list from
 * casesLoader's cases every time, so the loader holds the data and the adapter does not. Loading
 * starts only on first creation; a recreated screen shows what the loader already holds.
 */
package com.cylavel.mfm.claims_center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity;
import com.cylavel.mfm.claims_center.json.Claim;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * The member's cases in the order the server sends them. A tap opens the case; the button starts
 * a new claim.
 */
public class ClaimsCenterActivity extends MfmActivity {
	@Inject
	private CasesLoader casesLoader;

	@InjectView(R.id.claimsCenterRefresh)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(R.id.casesList)
	private ListView casesList;
	@InjectView(android.R.id.empty)
	private EmptyView emptyView;
	@InjectView(R.id.newClaimButton)
	private Button newClaimButton;

	public ClaimsCenterActivity() {
		super(UiRegions.claimsCenterRegion);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.claims_center_activity);
		setTitle(R.string.claimsCenterTitle);

		ViewListeners.setListAdapterWithEmptyView(casesList, new CaseAdapter(this), emptyView);
		ViewListeners.setOnItemClickListener(casesList, new Runnable() {
			@Override
			public void run() {
				// The click Runnable gets no arguments, so the tapped position is read from
				// ViewOverride; claim.id goes to ViewClaimActivity as its default extra.
				Claim claim = (Claim) casesList.getItemAtPosition(ViewOverride.getPosition());
				ActivityNavigator.startActivity(ViewClaimActivity.class, claim.id);
			}
		});
		ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
			@Override
			public void run() {
				casesLoader.load();
			}
		});
		refreshLayout.setColorSchemeResources(R.color.primary);
		ViewListeners.setOnClickListener(newClaimButton, new Runnable() {
			@Override
			public void run() {
				ActivityNavigator.startActivity(SelectClaimReasonActivity.class);
			}
		});

		// Only the first creation fetches; later creations reuse the loader's cases and state.
		if (isFirstCreate()) {
			casesLoader.load();
		}
	}

	@Override
	protected void onRefreshViews() {
		refreshLayout.setRefreshing(casesLoader.isLoading());

		CaseAdapter adapter = (CaseAdapter) ViewListeners.unwrapAdapter(casesList);
		// Clearing first makes each refresh a full rebuild; with null cases the list stays empty.
		adapter.clear();
		if (casesLoader.cases != null) {
			TextFormatUtils.addAllItems(adapter, casesLoader.cases);
		}

		showErrorResource(casesLoader, R.string.claimsCenterOperationError);
	}

	/**
	 * Two lines per case: the case id and status, then the submission date and disputed amount.
	 */
	private static class CaseAdapter extends ArrayAdapter<Claim> {
		CaseAdapter(Context context) {
			// Because text1 is named, ArrayAdapter fills it from the item's toString; getView then
			// overwrites both lines.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// A null status or submission date is passed to join as null and is not dereferenced.
			Claim claim = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils2.join(" \u00b7 ",
					claim.caseId, claim.statusCode == null ? null : claim.statusCode.name()));
			((TextView) view.findViewById(android.R.id.text2)).setText(TextUtils2.join(" \u00b7 ",
					claim.submittedDateTime == null ? null : DateFormats.dateTimeFormat.format(claim.submittedDateTime),
					CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountDisputed)));
			return view;
		}
	}
}
