package com.cylavel.mfm.accounts;

import com.cylavel.mfm.util.CurrencyFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The transfer amount rule: up to 14 digits and 2 decimals, at least one cent. */
@RunWith(RobolectricTestRunner.class)
public class AmountRulesTest {
    @Test
    public void amountFormatAndMinimum() {
        assertTrue(CurrencyFormatUtils.isValidAmountFormat("12.5") && CurrencyFormatUtils.isValidAmountFormat(".05"));
        assertFalse(CurrencyFormatUtils.isValidAmountFormat("12.505"));
        assertFalse(CurrencyFormatUtils.isValidAmountFormat("123456789012345"));
        assertFalse(CurrencyFormatUtils.isValidAmountFormat("1,000") || CurrencyFormatUtils.isValidAmountFormat(""));
        assertTrue(CurrencyFormatUtils.isAtLeastOneCent("0.01"));
        assertFalse(CurrencyFormatUtils.isAtLeastOneCent("0.00") || CurrencyFormatUtils.isAtLeastOneCent("abc"));
    }
}
