package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

/**
 * The view that shown when no items to show. Contains, image, header text, and subheader text.
 */
public class EmptyView extends LinearLayout {

	private final TextView headerText;

	private final TextView subHeaderText;

	private final ColorStateList defaultHeaderColors;

	private final ColorStateList defaultSubHeaderColors;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// the layout editor uses the plain inflater
		if (isInEditMode())
			inflate(context, R.layout.empty_view, this);
		else
			ViewListeners.inflateAttached(R.layout.empty_view, this);

		// These ids must exist in empty_view. Without them the fields are null and later calls
		// throw.
		ImageView image = (ImageView) findViewById(R.id.emptyImage);
		headerText = (TextView) findViewById(R.id.emptyViewHeaderText);
		subHeaderText = (TextView) findViewById(R.id.emptyViewSubHeaderText);

		// Captured before any change so that applyErrorColors(false) can restore them.
		defaultHeaderColors = headerText.getTextColors();
		defaultSubHeaderColors = subHeaderText.getTextColors();

		// Without attributes, the layout's own image and texts stay, and subheader visibility
		// stays as the layout set it.
		if (attrs != null) {
			TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, defStyle);

			// Attributes are read by position, so the drawable, header, subheader order in the
			// EmptyView styleable must not change. A missing attribute yields null, which clears
			// that part and hides the subheader.
			int index = 0;
			image.setImageDrawable(t.getDrawable(index++));
			setHeaderText(t.getText(index++));
			setSubHeaderText(t.getText(index++));

			t.recycle();
		}
	}

	/**
	 * true paints both texts in the error color. false restores the colors saved at construction.
	 */
	void applyErrorColors(boolean isError) {
		if(isError) {
			ColorStateList errorColor = Android.getColorStateList(R.color.textErrorColorLight);
			headerText.setTextColor(errorColor);
			subHeaderText.setTextColor(errorColor);
		} else {

			headerText.setTextColor(defaultHeaderColors);
			subHeaderText.setTextColor(defaultSubHeaderColors);
		}
	}

	/**
	 * Sets the header text.
	 *
	 * @param text header text string id.
	 */
	public void setHeaderText(@StringRes int text) {
		setHeaderText(Android.getText(text));
	}

	/**
	 * Sets the header text.
	 *
	 * @param text header text CharSequence.
	 */
	public void setHeaderText(CharSequence text) {
		ViewUtils.setTextWithLinks(headerText, text);
	}

	/**
	 * Sets the subheader text. Set invisible when text is empty.
	 *
	 * @param text subheader text string id.
	 */
	public void setSubHeaderText(@StringRes int text) {
		setSubHeaderText(Android.getText(text));
	}

	/**
	 * Sets the subheader text. Set invisible when text is empty.
	 *
	 * @param text subheader text CharSequence.
	 */
	public void setSubHeaderText(CharSequence text) {
		ViewUtils.setTextWithLinks(subHeaderText, text);
		// Both null and an empty string hide the subheader.
		ViewUtils.setVisible(subHeaderText, StringUtils.isNotEmpty(text));
	}
}
