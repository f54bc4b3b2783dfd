/*
 * Copies a JSON account into a flat object of strings, flags and optional loan details. The
 * description is trimmed and split at commas followed by whitespace, and its first piece is kept
 * as the head. The id is shortened to a display suffix, each balance and formatted value becomes a
 * string via LangUtils.toStringOrNull, and the type label is picked from the institution's account
 * type labels. isBank, isBP and typeOrderNumber are fixed to true, false and 0. Loan fields are
 * copied into a nested bean only when the account has loan details.
 */
package com.cylavel.mfm.accounts;

import androidx.annotation.Keep;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ofx.OfxParser;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;
import java.util.regex.Pattern;

@Keep
public class AccountJsModel {
    private static final Pattern SPLIT_ACCOUNT_DESCRIPTION_PATTERN = Pattern.compile("\\s*,\\s+");
    @SuppressWarnings("unused")
    private final String description;
    @SuppressWarnings("unused")
    private final String[] descriptionParts;
    @SuppressWarnings("unused")
    private final String descriptionHead;
    @SuppressWarnings("unused")
    private final String id;
    @SuppressWarnings("unused")
    private final String idSuffix;
    @SuppressWarnings("unused")
    private final String availableBalance;
    @SuppressWarnings("unused")
    private final String ledgerBalance;
    @SuppressWarnings("unused")
    private final String defaultBalance;
    @SuppressWarnings("unused")
    private final String defaultBalanceCurrencyValue;
    @SuppressWarnings("unused")
    private final String availableBalanceCurrencyValue;
    @SuppressWarnings("unused")
    private final String ledgerBalanceCurrencyValue;
    @SuppressWarnings("unused")
    private final boolean isBank;
    @SuppressWarnings("unused")
    private final boolean isBP;
    @SuppressWarnings("unused")
    private final boolean isForCrossAccountTransferOnly;
    @SuppressWarnings("unused")
    private final String typeAbbreviation;
    @SuppressWarnings("unused")
    private final int typeOrderNumber;

    private final boolean canBeTransferSource;
    private final boolean canBeTransferDestination;
    private final LoanDetailsJsBean loanDetails;
    private boolean isEligibleForSkipAPay;

    public AccountJsModel(Account account) {
        // stripToEmpty turns a null description into an empty string, so splitting never sees
        // null.
        description = StringUtils.stripToEmpty(account.description);
        descriptionParts = splitAccountDescription(description);
        // descriptionParts always has at least two entries, so index 0 exists; it is null when the
        // description is empty.
        descriptionHead = descriptionParts[0];

        id = account.id;
        idSuffix = parseAccountIdSuffix(id);

        availableBalance = LangUtils.toStringOrNull(account.getAvailableBalance());
        ledgerBalance = LangUtils.toStringOrNull(account.getLedgerBalance());
        defaultBalance = LangUtils.toStringOrNull(account.getDefaultBalance());
        defaultBalanceCurrencyValue = LangUtils.toStringOrNull(account.getDefaultBalanceFormatted());
        // The (Object) casts pick the Object overload of toStringOrNull.
        availableBalanceCurrencyValue = LangUtils.toStringOrNull((Object) account.availableBalanceFormatted);
        ledgerBalanceCurrencyValue = LangUtils.toStringOrNull((Object) account.ledgerBalanceFormatted);

        isBank = true;
        isBP = false;

        isForCrossAccountTransferOnly = account.isForCrossAccountTransferOnly;

        typeAbbreviation = OfxParser.pickByType(MfmApp.getInstitution().accountTypeLabels, account.type);
        typeOrderNumber = 0;

        canBeTransferSource = account.isTransferSourceAllowed;
        canBeTransferDestination = account.isTransferDestinationAllowed;

        if (account.loanDetails != null) {
            loanDetails = new LoanDetailsJsBean();
            loanDetails.dueDate = account.loanDetails.dueDate;
            loanDetails.dueAmount = LangUtils.toStringOrNull(account.loanDetails.dueAmount);
            loanDetails.dueAmountCurrencyValue = LangUtils.toStringOrNull((Object) account.loanDetails.dueAmountFormatted);
            loanDetails.minAmount = LangUtils.toStringOrNull(account.loanDetails.minAmount);
            loanDetails.minAmountCurrencyValue = LangUtils.toStringOrNull((Object) account.loanDetails.minAmountFormatted);
            loanDetails.payoffAmount = LangUtils.toStringOrNull(account.loanDetails.payoffAmount);
            loanDetails.payoffAmountCurrencyValue = LangUtils.toStringOrNull((Object) account.loanDetails.payoffAmountFormatted);
            loanDetails.overdueAmount = LangUtils.toStringOrNull(account.loanDetails.overdueAmount);
            loanDetails.overdueAmountCurrencyValue = LangUtils.toStringOrNull((Object) account.loanDetails.overdueAmountFormatted);
            loanDetails.regDCount = account.getRegDCount();
        } else
            loanDetails = null;
    }

    /**
     * Only this constructor sets isEligibleForSkipAPay; the other constructor leaves it false.
     */
    AccountJsModel(Account account, boolean isEligibleForSkipAPay) {
        this(account);
        this.isEligibleForSkipAPay = isEligibleForSkipAPay;
    }

    private static String[] splitAccountDescription(String description) {
        if (description.isEmpty())
            return new String[]{null, null};

        // The comma must be followed by whitespace: "Checking, Joint" gives Checking and Joint,
        // while "A,B" stays one piece.
        String[] parts = SPLIT_ACCOUNT_DESCRIPTION_PATTERN.split(description);
        // Guards the case where split leaves no pieces because every piece is empty.
        if (parts.length == 0)
            return new String[]{null, null};

        for (int i = 0; i < parts.length; ++i)
            parts[i] = StringUtils.stripToEmpty(parts[i]);
        // A single piece is padded with null, e.g. Savings gives [Savings, null], so callers can
        // rely on two entries.
        return parts.length < 2
                ? new String[]{parts[0], null}
                : parts;
    }

    private static String parseAccountIdSuffix(String id) {
        // With an S: or L: marker, the suffix starts one character before the last colon, so
        // 1234S:05 gives S:05. Otherwise the last four characters are kept, e.g. 987654321 gives
        // 4321, and ids shorter than four are returned whole. id must be non-null.
        if (id.contains("S:") || id.contains("L:"))
            return id.substring(id.lastIndexOf(':') - 1);
        if (id.length() < 4)
            return id;
        return id.substring(id.length() - 4);
    }

    @SuppressWarnings("unused")
    @Keep
    private static class LoanDetailsJsBean {
        Date dueDate;

        String dueAmount;
        String dueAmountCurrencyValue;
        String minAmount;
        String minAmountCurrencyValue;
        String payoffAmount;
        String payoffAmountCurrencyValue;

        String overdueAmount;
        String overdueAmountCurrencyValue;
        Integer regDCount;
    }
}
