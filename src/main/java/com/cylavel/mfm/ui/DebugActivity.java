/*
 * Debug screen opened by an unlock gesture attached to other screens' views, with two tabs: one
 * for settings and one listing collected script errors. Two static record-managed flags control
 * whether each region change shows a toast and whether WebView content debugging is on, and the
 * settings tab reads and writes them. RegionChangeListener records the latest non-debug region in
 * a static field that the settings tab displays.
 */
package com.cylavel.mfm.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.script.ScriptErrorCollector;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import roboguice.inject.InjectView;

public class DebugActivity extends MfmActivity {

	@RecordManaged
	private static boolean showRegionToasts;

	@RecordManaged
	private static boolean webDebugEnabled;

	@InjectView(R.id.viewPager)
	protected ViewPager viewPager;

	@InjectView(R.id.removableTabLayout)
	private TabLayout tabLayout;

	public DebugActivity() {
		super(UiRegions.debugRegion, new ActivityOptions()
				.setDrawerArrow(false)
				.withoutDrawer());
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void updateStateOwner() {
		setContentView(R.layout.debug_activity);

		setTitle("Debug");

		// The tab count of 2 must match the cases handled in DebugPagerAdapter, which throws for
		// any other position.
		viewPager.setAdapter(new DebugPagerAdapter(this, 2));

		// Called after the adapter is set so the tabs take their titles from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	static void attachDebugTouchListener(View view) {
		MfmActivity activity = MfmApp.getCurrentActivity();

		//don't replace debug gesture detector
		if (activity instanceof DebugActivity)
			return;

		// The gesture handler is given the current activity; on unlock it launches DebugActivity
		// through ActivityNavigator.
		view.setOnTouchListener(new DebugGestureHandler(activity) {
			@Override
			public void onUnlock() {
				ActivityNavigator.create().start(DebugActivity.class);
			}
		});
	}


	private class DebugPagerAdapter extends CachingFragmentPagerAdapter {

		DebugPagerAdapter(EnhancedActivity activity, int tabCount) {
			super(activity.getSupportFragmentManager(), tabCount);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new SettingsFragment();
				case 1:
					return new JsErrorsFragment();
				default:
					throw new IllegalStateException("Unexpected tab position " + position);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "Settings";
				case 1:
					return "JS Errors";
				default:
					throw new IllegalStateException("Unexpected tab position " + position);
			}
		}
	}

	private static UiRegion currentRegion;

	public static class SettingsFragment extends RegionFragment {

		// Debug input fields
		@InjectView(R.id.uiRegionCode)
		private FloatingLabelTextInput uiRegionCodeInput;

		@InjectView(R.id.uiRegionCodeToggle)
		private CheckBox uiRegionCodeToggle;

		@InjectView(R.id.webViewDeebugToggle)
		private CheckBox webViewDebugToggle;

		public SettingsFragment() {
			super(R.layout.debug_settings_fragment);
		}

		@Override
		protected void onViewReady(View view) {
			// Shows the last non-debug region recorded by RegionChangeListener.
			uiRegionCodeInput.setText(currentRegion.name);
			uiRegionCodeToggle.setChecked(showRegionToasts);
			// The listener is attached after setChecked, so restoring the saved flag does not fire
			// it.
			uiRegionCodeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					showRegionToasts = isChecked;
				}
			});

			updateWebViewLabel();
			webViewDebugToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// setWebContentsDebuggingEnabled exists only from API 19 (KitKat); on older
					// devices only the flag and the label change.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						WebView.setWebContentsDebuggingEnabled(isChecked);
					webDebugEnabled = isChecked;
					updateWebViewLabel();
				}
			});
			// Unlike the region toggle, this listener is set first, so restoring a saved true
			// fires it and re-enables WebView debugging in this process.
			webViewDebugToggle.setChecked(webDebugEnabled);
		}

		private void updateWebViewLabel() {
			webViewDebugToggle.setText(String.format("WebView.setWebContentsDebuggingEnabled(%s)", String.valueOf(webDebugEnabled)));
		}
	}

	public static class JsErrorsFragment extends RegionFragment {


		@InjectView(R.id.jsErrorsTitle)
		private TextView titleView;

		@InjectView(R.id.jsErrorsContent)
		private TextView contentView;

		public JsErrorsFragment() {
			super(R.layout.debug_js_errors_fragment);
		}

		@Override
		@SuppressLint("SetTextI18n")
		protected void onViewReady(View view) {
			Collection<String> allErrors = ScriptErrorCollector.getMessages();
			// With no errors, the content view is left as inflated.
			if (allErrors.isEmpty()) {
				titleView.setText("No errors so far");
			} else {
				// Duplicates collapse in the HashSet, so the title compares total and distinct
				// counts, and the distinct messages appear in no set order, separated by blank
				// lines.
				Set<String> distinctErrors = new HashSet<>(allErrors);
				titleView.setText("All errors: " + allErrors.size() + ". Unique errors by screen: " + distinctErrors.size());
				contentView.setText(StringUtils.join(distinctErrors, "\n\n\n\n"));
			}
		}
	}

	public static class RegionChangeListener implements Consumer {
		@Override
		public void accept(Object value) {
			// Accepts any Object but casts it to UiRegion, so any other value throws
			// ClassCastException.
			onRegionChanged((UiRegion) value);
		}

		public void onRegionChanged(UiRegion to) {

			// Moves into the debug screen itself are ignored, so currentRegion keeps the screen
			// that was open before it.
			if (UiRegions.debugRegion.name.equals(to.name)) return;
			currentRegion = to;
			if (showRegionToasts)
				Toast.makeText(AppContext.application, to.name, Toast.LENGTH_SHORT).show();

		}
	}
}
