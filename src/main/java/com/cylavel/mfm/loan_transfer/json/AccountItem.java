/*
 * Carries one account's id, name, available amount and interest rate; EQUIVALENCE compares and
 * hashes by id and name only, ignoring amount and rate.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

import com.google.common.base.Equivalence;
import com.cylavel.common.lang.LangUtils;

import java.math.BigDecimal;

@Keep
public class AccountItem {
    public String id;
    public String name;
    public BigDecimal availableAmount;
    public double interestRate;

    public static final Equivalence<AccountItem> EQUIVALENCE
            = new Equivalence<AccountItem>() {
        @Override
        protected boolean doEquivalent(AccountItem a, AccountItem b) {
            return LangUtils.isEqual(a.id, b.id)
                    && LangUtils.isEqual(a.name, b.name);
        }

        @Override
        protected int doHash(AccountItem a) {
            // A null id or name hashes to a fixed constant, so hashing never dereferences a null
            // field.
            return ((a.id == null ? 1214325001 : a.id.hashCode()) - 1951215297) * 2116380403
                    + (a.name == null ? -204103845 : a.name.hashCode());
        }
    };
}
