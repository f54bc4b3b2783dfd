/*
 * Shows one section of the credit score details as a list of collapsible items, with a divider
 * line between neighbouring items. The host CreditScoreTabsActivity must already hold scoreInfo
 * when the view becomes ready, because the section is looked up there by the tab index stored in
 * the arguments. Each item's header toggles its content pane. The positions of expanded items are
 * kept in a set, so rebuilding the views restores their expanded state.
 */
package com.cylavel.mfm.credit_score;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.Set;

import roboguice.inject.InjectView;

public class CreditScoreFragment extends RegionFragment
{
	/**
	 * Bundle key under which newInstance stores the tab index and onViewReady reads it back.
	 */
	private static final String tabIndexKey = LangUtils.uniqueKey();

	@InjectView(R.id.contentPanel)
	private ViewGroup contentPanel;

	/**
	 * Positions of items whose content pane is open; addItem consults it to restore each item's
	 * state.
	 */
	@RecordManaged
	private final Set<Integer> expandedItems = new HashSet<>();

	/**
	 * Stores the tab index in the arguments, so it survives the framework recreating the fragment
	 * through the no-argument constructor.
	 */
	public static CreditScoreFragment newInstance(int tabIndex)
	{
		CreditScoreFragment that = new CreditScoreFragment();

		Bundle args = new Bundle();
		args.putInt(tabIndexKey, tabIndex);
		that.setArguments(args);

		return that;
	}

	public CreditScoreFragment()
	{
		super(com.cylavel.ofxclmobile.R.layout.credit_score_fragment);
	}

	@Override
	protected void onViewReady(View view)
	{
		// Casts the host to CreditScoreTabsActivity; the tab index selects the section from its
		// displayData, so tab 1 shows the second section.
		ScoreSection scoreSection = ((CreditScoreTabsActivity)getActivity()).scoreInfo.displayData.get(getArguments().getInt(tabIndexKey));

		for (int i = 0, len = scoreSection.items.size(); i < len; ++i)
		{
			// A divider goes before every item except the first, so three items give two dividers.
			if (i > 0)
			{
				ViewListeners.inflateAttached(com.cylavel.ofxclmobile.R.layout.credit_score_hr, contentPanel);
			}
			addItem(contentPanel, scoreSection.items.get(i), i);
		}
	}

	private void addItem(ViewGroup parent, final ScoreDetailItem item, final int pos)
	{
		// The next line relies on the inflated item being the last child of parent.
		ViewListeners.inflateAttached(com.cylavel.ofxclmobile.R.layout.credit_score_item, parent);

		View child = parent.getChildAt(parent.getChildCount() - 1);


		final ImageView arrow = (ImageView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiArrowImage);
		final View contentPane = child.findViewById(com.cylavel.ofxclmobile.R.id.csiContentPane);
		ViewListeners.setOnClickListener((View)child.findViewById(com.cylavel.ofxclmobile.R.id.csiHeaderPane), new Runnable()
		{
			@Override
			public void run()
			{
				// A pane that is GONE means this tap expands it, otherwise it collapses, and the
				// set is updated to match.
				boolean setExpanded = contentPane.getVisibility() == View.GONE;
				setExpanded(setExpanded, arrow, contentPane);
				if (setExpanded)
				{
					expandedItems.add(pos);
				}
				else
				{
					expandedItems.remove(pos);
				}
			}
		});

		ViewUtils.setTextOrHide((TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiIconText), item.iconText);
		((TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiTitleText)).setText(Html.fromHtml(item.title), TextView.BufferType.SPANNABLE);

		// Without icon text, the content pane's left padding is set to zero while the other sides
		// keep theirs.
		if(StringUtils.isBlank(item.iconText))
			contentPane.setPadding(0,contentPane.getPaddingTop(),contentPane.getPaddingRight(),contentPane.getPaddingBottom());


		TextView contentText = (TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiTextText);
		if(StringUtils.isBlank(item.text))
		{
			contentText.setVisibility(View.GONE);
		}
		else
		{
			contentText.setText(Html.fromHtml(item.text));
		}

		TextView phoneText = (TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiPhoneText);
		ViewUtils.setTextOrHideView(phoneText, item.phone, child.findViewById(com.cylavel.ofxclmobile.R.id.csiPhonePane));
		// The dial listener is attached only when PhoneLinkifier.DIAL_SUPPORTED is true, and
		// ACTION_DIAL opens the dialer with the number rather than placing the call.
		if (PhoneLinkifier.DIAL_SUPPORTED)
		{
			ViewListeners.setOnClickListener(phoneText, new Runnable()
			{
				@Override
				public void run()
				{
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone)));
				}
			});
		}


		TextView emailText = (TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiEmailText);
		ViewUtils.setTextOrHideView(emailText, item.email, child.findViewById(com.cylavel.ofxclmobile.R.id.csiEmailPane));
		// Tapping the address hands it to CurrencyFormatUtils.shareByEmail with the content pane's
		// context.
		ViewListeners.setOnClickListener(emailText, new Runnable()
		{
			@Override
			public void run()
			{
				CurrencyFormatUtils.shareByEmail(contentPane.getContext(), item.email);
			}
		});

		TextView webText = (TextView)child.findViewById(com.cylavel.ofxclmobile.R.id.csiWebText);
		// Blank link text hides the whole web pane; otherwise the text is rendered from HTML.
		if(StringUtils.isBlank(item.webText))
		{
			child.findViewById(com.cylavel.ofxclmobile.R.id.csiWebPane).setVisibility(View.GONE);
		}
		else
		{
			webText.setText(Html.fromHtml(item.webText));
		}
		ViewListeners.setOnClickListener(webText, new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(ViewUtils.createUrlIntent(item.url));
			}
		});

		// The remembered state is applied last, after every view is bound; positions missing from
		// the set start collapsed.
		setExpanded(expandedItems.contains(pos), arrow, contentPane);
	}

	/**
	 * Shows or hides the pane and swaps the arrow drawable in the same call, so the two always
	 * agree.
	 */
	private void setExpanded(boolean setExpanded, ImageView arrow, View contentPane)
	{
		ViewUtils.setVisible(contentPane, setExpanded);
		arrow.setImageResource(setExpanded ? com.cylavel.ofxclmobile.R.drawable.expanded_arrow : com.cylavel.ofxclmobile.R.drawable.collapsed_arrow);
	}
}
