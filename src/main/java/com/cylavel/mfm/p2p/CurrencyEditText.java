/*
 * An AppCompatEditText with only the two-argument constructor, so it can be inflated from layout
 * XML but cannot be built in code from a context alone.
 */
package com.cylavel.mfm.p2p;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The big amount field of a person-to-person payment. Its text carries the currency label, which
 * readers strip with CurrencyFormatUtils.getTextWithoutCurrency.
 */
public class CurrencyEditText extends AppCompatEditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
