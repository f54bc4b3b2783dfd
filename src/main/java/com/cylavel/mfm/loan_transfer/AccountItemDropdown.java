/*
 * Dropdown of AccountItem values that uses a nested renderer for its display. Each entry shows the
 * item's name as its text and its available amount, formatted as currency, as its description. A
 * null item gives null for both. The two-argument constructor delegates to the three-argument one,
 * which registers the renderer class with the base Dropdown.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Context;
import android.util.AttributeSet;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import javax.inject.Singleton;

public class AccountItemDropdown extends Dropdown<AccountItem> {
	@Singleton
	private static class AccountItemAdjuster extends DefaultRenderer<AccountItem> {
		@Override
		public String toText(AccountItem item) {
			return item==null ? null
					: item.name;
		}
		@Override
		public String getDescription(AccountItem item) {
			return item==null ? null
					: CurrencyFormatUtils.formatBigDecimalAsCurrency(item.availableAmount);
		}
	}
	/**
	 * Renderer instance taken from the injector when the class is initialised. The constructors
	 * register the renderer class with setAdjusterClass and do not read this field.
	 */
	static final DefaultRenderer<AccountItem> adjuster = Android.injector.getInstance(AccountItemAdjuster.class);

	public AccountItemDropdown(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AccountItemDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAdjusterClass(AccountItemAdjuster.class);
	}
}
