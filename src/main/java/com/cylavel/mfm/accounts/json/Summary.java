/*
 * Totals across accounts: a total per group plus an overall total.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.util.List;

@Keep
@SuppressWarnings("unused")
public class Summary
{
    public List<Group> groups;

    public BigDecimal total;
}
