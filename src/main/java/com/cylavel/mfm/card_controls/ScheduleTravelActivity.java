/*
 * Hosts ScheduleTravelFragment to schedule new travel or, when a Travel extra is passed, to edit
 * existing travel. The fragment is added once, under travelFragmentTag. The cancel menu item
 * exists only when editing; it finds the fragment by that tag, cancels its travel in the
 * background and finishes with RESULT_OK.
 */
package com.cylavel.mfm.card_controls;

import android.app.Activity;
import android.view.MenuItem;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.Travel;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

public class ScheduleTravelActivity extends MfmActivity {
	static final String travelExtraKey = LangUtils.uniqueKey();

	static final String travelFragmentTag = LangUtils.uniqueKey();

	public ScheduleTravelActivity() {
		super(null);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.cc_schedule_travel_activity);

		final Travel travel = (Travel) getExtra(travelExtraKey);
		final boolean isEditingTravel = travel != null;

		// Adding the fragment only on first creation avoids a second copy, because the fragment
		// manager restores the first one when the activity is recreated.
		if (isFirstCreate()) {
			setRegion(isEditingTravel ? UiRegions.editTravelRegion : UiRegions.scheduleTravelRegion);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.rootLayout, ScheduleTravelFragment.newInstance(travel), travelFragmentTag)
					.commit();
		}

		setTitle(Android.getText(isEditingTravel
				? R.string.cardControlEditScheduledTravelTitle
				: R.string.cardControlScheduleNewTravelTitle
		));

		// The cancel action is offered only when editing existing travel.
		if (isEditingTravel) {
			inflateMenu(R.menu.schedule_travel_activity_actions);
		}
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionCancel) {
			// After the user confirms, the travel is read from the fragment at that moment, so any
			// edits made since opening are included.
			DialogBuilder.showMessage(Android.getText(R.string.cardControlsCancelTravelConfirm), new Runnable() {
				@Override
				public void run() {
					ScheduleTravelActivity.cancelTravel(
							((ScheduleTravelFragment) ScheduleTravelActivity.this.getSupportFragmentManager()
									.findFragmentByTag(travelFragmentTag)).getTravel());
				}
			});

			return true;
		}

		return false;
	}

	private static void cancelTravel(final Travel travel) {
		new CardControlsBaseFragment() {
			@Override
			protected void execute() {
				cardControlsModel.cancelTravel(travel);
			}

			@Override
			protected void onSuccess() {
				// Reports RESULT_OK to whatever started this screen, then closes it.
				Android.getActivity().setResult(Activity.RESULT_OK);
				Android.getActivity().finish();
			}
		}.start();
	}
}
