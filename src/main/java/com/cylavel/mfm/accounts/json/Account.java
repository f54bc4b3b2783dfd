/*
 * Holds one account as received from the server, with balances kept both as numbers and as
 * preformatted strings. The getters choose the default and secondary balance from
 * defaultBalanceType. They hide the available balance for loans that LoanType.isCloseEnd reports,
 * returning null instead. BANKID_ID_TYPE_EQUIVALENCE compares accounts by bank id, id and type
 * only.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import com.google.common.base.Equivalence;
import com.cylavel.common.lang.LangUtils;

import java.math.BigDecimal;
import java.util.List;

@Keep
@SuppressWarnings("unused")
public class Account
{
    /**
     * Treats two accounts as the same when bankId, id and type match, ignoring every other field;
     * doHash mixes the same three fields so equivalent accounts hash alike.
     */
    public static final Equivalence<Account> BANKID_ID_TYPE_EQUIVALENCE = new Equivalence<Account>()
    {
        @Override
        protected boolean doEquivalent(Account a, Account b)
        {
            return LangUtils.isEqual(a.id, b.id)
                && LangUtils.isEqual(a.type, b.type)

                && LangUtils.isEqual(a.bankId, b.bankId);
        }

        @Override
        protected int doHash(Account a)
        {
            // Each null field adds a fixed constant in place of its hashCode; the multiplications
            // may overflow, which int arithmetic wraps silently.
            return (((



                a.bankId == null ? -1715977277 : a.bankId.hashCode()) * -1951215297 +

                (a.id == null ? 1214325001 : a.id.hashCode())) * 2116380403 +

                (a.type == null ? -204103845 : a.type.hashCode()));
        }
    };


    public String key;

    public String bankId;

    public AccountType type;

    public String id;

    public String appendix;

    public String details;

    public String name;

    public String shortName;

    public String selectionName;

    public String shortSelectionName;

    public String selectionDetails;

    public String description;

    public String groupId;


    public LoanDetails loanDetails;

    public List<Member> members;

    public SavingDetails savingDetails;

    public boolean isHidden;

    private BigDecimal availableBalance;

    public String availableBalanceFormatted;

    private BigDecimal ledgerBalance;

    public String ledgerBalanceFormatted;

    public BalanceType defaultBalanceType;

    public boolean isForCrossAccountTransferOnly;


    public boolean isTransferSourceAllowed;


    public boolean isTransferDestinationAllowed;


    public boolean isEligibleForBillpay;


    public boolean isTransactionsHistorySupported;




    public BigDecimal getAvailableBalance()
    {
        // Returns null, not the stored value, for close-ended loans and leases, even when the
        // server sent a balance.
        return isAvailableBalanceApplicable() ? availableBalance : null;
    }

    public BigDecimal getLedgerBalance()
    {
        return ledgerBalance;
    }

    public BigDecimal getDefaultBalance()
    {
        // Any type other than AVAILABLE, including UNKNOWN and null, falls through to the ledger
        // balance.
        return defaultBalanceType == BalanceType.AVAILABLE ? getAvailableBalance() : getLedgerBalance();
    }

    public CharSequence getDefaultBalanceFormatted()
    {
        // Mirrors getDefaultBalance for the text, so a close-ended loan with AVAILABLE as default
        // yields null rather than availableBalanceFormatted.
        return defaultBalanceType == BalanceType.AVAILABLE
                ? isAvailableBalanceApplicable() ? availableBalanceFormatted : null
                : ledgerBalanceFormatted;
    }

    public BigDecimal getSecondaryBalance()
    {
        // Returns whichever balance is not the default; with LEDGER, UNKNOWN or null as default
        // this is the available balance, which is null for close-ended loans.
        return defaultBalanceType == BalanceType.AVAILABLE ? getLedgerBalance() : getAvailableBalance();
    }

    public CharSequence getSecondaryBalanceFormatted()
    {
        return defaultBalanceType == BalanceType.AVAILABLE
                ? ledgerBalanceFormatted
                : isAvailableBalanceApplicable() ? availableBalanceFormatted : null;
    }

    public boolean isAvailableBalanceUsed()
    {
        return defaultBalanceType == BalanceType.AVAILABLE;
    }

    private boolean isAvailableBalanceApplicable()
    {
        return loanDetails == null || !LoanType.isCloseEnd(loanDetails.loanType); // available balance is not used for close-ended loans
    }

    public Integer getRegDCount()
    {
        return savingDetails != null ? savingDetails.regDCount : null;
    }
}
