/*
 * Binds Card payloads held in SectionAdapter items to list rows showing the type logo, the type
 * name, a masked number and an on/off switch. The list has no section headers: the header holder
 * is null and bindHeader does nothing. Disabled cards get a greyed logo and secondary text colour,
 * and the switch is shown and wired to EnableCardTask only for cards offering the DISABLE feature.
 */
package com.cylavel.mfm.card_controls;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.card_controls.json.AvailableFeature;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;

public class CardListAdapter extends SectionAdapter {
	@Override
	protected ListItemViewHolder createListItemViewHolder() {
		return createCardViewHolder();
	}

	protected CardListAdapter(Context context) {
		super(context);
	}

	protected ViewHolder createCardViewHolder()
	{
		return new ViewHolder(R.layout.cc_list_item_card);
	}

	@Override
	protected <T extends HeaderViewHolder> void bindHeader(T holder, int headerOrdinal) {
		// do nothing
	}

	@Override
	protected void bindListItem(ListItemViewHolder holder, int position) {
		ViewHolder cardHolder = (ViewHolder) holder;
		SectionItem sectionItem = (SectionItem) this.getItem(position);
		Card card = (Card) sectionItem.getPayload();
		cardHolder.logoView.setImageResource(CardControlUtils.getCardLogoResource(card.cardType));
		cardHolder.displayNameView.setText(card.cardTypeName);
		cardHolder.numberView.setText(StrSubstitutor.replace(Android.getText(R.string.cardControlsCardMask),
				ImmutableMap.of("last4Digits", StringUtils.right(card.number, 4))));
		ViewUtils.setVisible(cardHolder.toggleView, card.hasAvailableFeature(AvailableFeature.DISABLE));
		if(card.isCardEnabled){
			// Rows are recycled, so the filter and alpha set for a disabled card must be reset
			// when an enabled card is bound.
			cardHolder.logoView.setColorFilter(null);
			cardHolder.logoView.setAlpha(1.f);
		} else{
			ViewUtils.setGrayscaleAlpha(cardHolder.logoView, Android.getDimension(R.dimen.cardControlsCardLogoAlpha));
		}
		cardHolder.displayNameView.setTextColor(Android.getColor(card.isCardEnabled ? R.color.textPrimaryOnBackground: R.color.textSecondaryOnBackground));
		if(card.hasAvailableFeature(AvailableFeature.DISABLE)) {
			// The listener is attached for this row's card before the checked state is set, and
			// the state is set through setCheckedKeepingListeners.
			ViewListeners.setOnCheckedChangeListener2(cardHolder.toggleView, new EnableCardTask(card));
			ViewListeners.setCheckedKeepingListeners(cardHolder.toggleView, card.isCardEnabled);
		}
	}

	@Override
	protected HeaderViewHolder createHeaderViewHolder() {
		return null;
	}

	/**
	 * The views are looked up once from the inflated row layout when the holder is created and
	 * reused on every bind.
	 */
	private static class ViewHolder extends ListItemViewHolder {
		ImageView logoView = (ImageView) itemView.findViewById(R.id.cardTypeLogo);
		TextView displayNameView = ViewUtils.findTextView(itemView, R.id.cardDisplayName);
		TextView numberView = ViewUtils.findTextView(itemView, R.id.cardNumber);
		CompoundButton toggleView = (CompoundButton) itemView.findViewById(R.id.compoundButton);

		ViewHolder(@LayoutRes int itemLayout) {
			super(itemLayout);
		}
	}
}
