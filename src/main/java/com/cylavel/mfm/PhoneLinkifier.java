/*
 * Turns phone-number-like runs of digits in a TextView into tel: links. It does so only when some
 * app can handle the dial intent, which is checked once when the class loads.
 */
package com.cylavel.mfm;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;

import java.util.regex.Pattern;

public class PhoneLinkifier
{
	public static final boolean DIAL_SUPPORTED;

	public static final String TEL_PREFIX = "tel:";
	public static final Pattern TEL_PATTERN = Pattern.compile(TEL_PREFIX, Pattern.LITERAL);

	static
	{
		DIAL_SUPPORTED = ViewUtils.canHandleIntent(new Intent(Intent.ACTION_DIAL));
	}


	private PhoneLinkifier()
	{
	}


	/**
	 * Matches runs of single digits or parenthesised digit groups, each optionally followed by a
	 * space or a hyphen.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("((\\(\\d+\\)|\\d)[ -]?)+");
	private static final Linkify.MatchFilter PHONE_FILTER = new Linkify.MatchFilter()
	{
		@Override
		public boolean acceptMatch(CharSequence s, int start, int end)
		{
			// A match is accepted once seven digits are counted. For example, "555-1234" has 7 and
			// is linked, while "(12) 345" has 5 and is not.
			int digits = 0;
			for (int i = start; i < end; ++i)
				if (Character.isDigit(s.charAt(i)) && ++digits >= 7)
					return true;
			return false;
		}
	};

	static void linkifyPhones(TextView text, CharSequence raw)
	{
		if (DIAL_SUPPORTED)
			Linkify.addLinks(text, PHONE_PATTERN, TEL_PREFIX, PHONE_FILTER, Linkify.sPhoneNumberTransformFilter);
	}
}
