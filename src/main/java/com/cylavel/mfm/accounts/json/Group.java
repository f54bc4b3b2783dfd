/*
 * One account group in the summary, with its id, name and total amount.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
@SuppressWarnings("unused")
public class Group
{
    public String id;

    public String name;

    public BigDecimal total;
}
