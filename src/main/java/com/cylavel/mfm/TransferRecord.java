/*
 * Keeps a snapshot of one transfer, with source account, destination, amount and creation time, so
 * it can be saved into a ParamsBuilder, restored with fromParameters, and compared with a new
 * request through matches. A destination has one of two shapes chosen by isPa3: an own account
 * given by id and bank id, or an external account given by number, transfer account type, share or
 * loan id and last name. The same flag decides which fields are filled, which keys are written and
 * which fields matches compares; the other shape's fields stay null.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.accounts.TransferService;
import com.cylavel.mfm.accounts.json.Account;

public class TransferRecord {
    private final String accountId;
    private final String accountType;
    private final String bankId;
    private final boolean isPa3;
    private final String toAccountType;
    private final String toAccountId;
    private final String toBankId;
    private final String toAccountNumber;
    private final String toTransferAccountType;
    private final String toShareLoanId;
    private final String toLastName;
    private final String amount;
    /**
     * Wall-clock milliseconds at creation; a restored record without TIME gets 0.
     */
    public final long timestamp;

    TransferRecord(
            Account account,
            TransferService.TransferEndpoint endpoint,
            double amount) {
        this.accountId = account.id;
        this.accountType = account.type.getCode();
        this.bankId = account.bankId;
        // The endpoint decides the shape once; every later branch follows this flag.
        this.isPa3 = endpoint.isExternal();
        this.toAccountType = endpoint.accountType;
        if (isPa3) {
            this.toAccountId = null;
            this.toBankId = null;
            this.toAccountNumber = endpoint.accountNumber;
            // A missing transfer account type is kept as null instead of calling getValue.
            this.toTransferAccountType = endpoint.transferAccountType != null
                    ? endpoint.transferAccountType.getValue()
                    : null;
            this.toShareLoanId = endpoint.shareLoanId;
            this.toLastName = endpoint.lastName;
        } else {
            // Internal endpoints need a non-null account here, or this throws
            // NullPointerException.
            this.toAccountId = endpoint.account.id;
            this.toBankId = endpoint.account.bankId;
            this.toAccountNumber = null;
            this.toTransferAccountType = null;
            this.toShareLoanId = null;
            this.toLastName = null;
        }
        // Amount is kept as Java's double text: 25.5 becomes "25.5" and 10000000 becomes "1.0E7";
        // matches compares the same text.
        this.amount = String.valueOf(amount);
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Restores an internal record; the own-account shape is fixed by this constructor.
     */
    private TransferRecord(
            String accountId, String accountType, String bankId,
            String toAccountId, String toAccountType, String toBankId,
            String amount, long timestamp) {
        this.accountId = accountId;
        this.accountType = accountType;
        this.bankId = bankId;
        this.isPa3 = false;
        this.toAccountType = toAccountType;
        this.toAccountId = toAccountId;
        this.toBankId = toBankId;
        this.toAccountNumber = null;
        this.toTransferAccountType = null;
        this.toShareLoanId = null;
        this.toLastName = null;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    /**
     * Restores an external record with the external-account fields.
     */
    private TransferRecord(
            String accountId, String accountType, String bankId,
            String toAccountNumber, String toAccountType,
            String toTransferAccountType, String toShareLoanId, String toLastName,
            String amount, long timestamp) {
        this.accountId = accountId;
        this.accountType = accountType;
        this.bankId = bankId;
        this.isPa3 = true;
        this.toAccountType = toAccountType;
        this.toAccountId = null;
        this.toBankId = null;
        this.toAccountNumber = toAccountNumber;
        this.toTransferAccountType = toTransferAccountType;
        this.toShareLoanId = toShareLoanId;
        this.toLastName = toLastName;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    /**
     * Keys here must stay in step with fromParameters; only the current shape's destination keys
     * are written.
     */
    public void saveTo(ParamsBuilder bundle) {
        bundle.put("ACCOUNT_FROM_ID", accountId);
        bundle.put("ACCOUNT_FROM_TYPE", accountType);
        bundle.put("ACCOUNT_FROM_BANK_ID", bankId);
        // fromParameters reads this flag to choose the constructor.
        bundle.put("IS_PA3", Boolean.valueOf(isPa3));
        bundle.put("ACCOUNT_TO_TYPE", toAccountType);
        if (isPa3) {
            bundle.put("ACCOUNT_TO_NUMBER", toAccountNumber);
            bundle.put("ACCOUNT_TO_TRANSFER_ACCOUNT_TYPE", toTransferAccountType);
            bundle.put("ACCOUNT_TO_SHARE_LOAN_ID", toShareLoanId);
            bundle.put("ACCOUNT_TO_LAST_NAME", toLastName);
        } else {
            bundle.put("ACCOUNT_TO_ID", toAccountId);
            bundle.put("ACCOUNT_TO_BANK_ID", toBankId);
        }
        bundle.put("AMOUNT", amount);
        bundle.put("TIME", Long.valueOf(timestamp));
    }

    /**
     * Compares source account, destination type and amount first, then the destination fields of
     * this record's shape; the first difference returns false.
     */
    public boolean matches(
            Account account,
            TransferService.TransferEndpoint transferTo,
            double amount) {
        if (!matchesAccount(account)) {
            return false;
        }
        if (!LangUtils.isEqual(toAccountType, transferTo.accountType)) {
            return false;
        }
        // Both sides go through String.valueOf(double), so 10 and 10.0 match, while amounts
        // differing in any digit do not.
        if (!this.amount.equals(String.valueOf(amount))) {
            return false;
        }
        // The branch follows this record's shape, not whether transferTo is external.
        if (isPa3) {
            if (!LangUtils.isEqual(toAccountNumber, transferTo.accountNumber)) {
                return false;
            }
            // Converted as in the constructor, so two missing types compare equal.
            String toTransferAccountType = transferTo.transferAccountType == null ? null
                    : transferTo.transferAccountType.getValue();
            if (!LangUtils.isEqual(this.toTransferAccountType, toTransferAccountType)) {
                return false;
            }
            if (!LangUtils.isEqual(toShareLoanId, transferTo.shareLoanId)) {
                return false;
            }
            if (!LangUtils.isEqual(toLastName, transferTo.lastName)) {
                return false;
            }
        } else {
            if (!LangUtils.isEqual(toAccountId, transferTo.account.id)) {
                return false;
            }
            if (!LangUtils.isEqual(this.toBankId, transferTo.account.bankId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a transfer to another member's account, false for one between own accounts.
     */
    public boolean isExternal() {
        return isPa3;
    }

    /**
     * The same three source fields the constructor copied, with the type compared by its code.
     */
    private boolean matchesAccount(Account account) {
        if (!LangUtils.isEqual(accountId, account.id)) {
            return false;
        }
        if (!LangUtils.isEqual(accountType, account.type.getCode())) {
            return false;
        }
        if (!LangUtils.isEqual(bankId, account.bankId)) {
            return false;
        }
        return true;
    }

    /**
     * A missing IS_PA3 reads as false and gives an internal record; a missing TIME gives 0.
     */
    public static TransferRecord fromParameters(PropertyMap parameters) {
        if (parameters.getBoolean("IS_PA3", false)) {
            return new TransferRecord(
                    parameters.getString("ACCOUNT_FROM_ID"),
                    parameters.getString("ACCOUNT_FROM_TYPE"),
                    parameters.getString("ACCOUNT_FROM_BANK_ID"),

                    parameters.getString("ACCOUNT_TO_NUMBER"),
                    parameters.getString("ACCOUNT_TO_TYPE"),
                    parameters.getString("ACCOUNT_TO_TRANSFER_ACCOUNT_TYPE"),
                    parameters.getString("ACCOUNT_TO_SHARE_LOAN_ID"),
                    parameters.getString("ACCOUNT_TO_LAST_NAME"),

                    parameters.getString("AMOUNT"),
                    parameters.getLong("TIME", 0L));
        } else {
            return new TransferRecord(
                    parameters.getString("ACCOUNT_FROM_ID"),
                    parameters.getString("ACCOUNT_FROM_TYPE"),
                    parameters.getString("ACCOUNT_FROM_BANK_ID"),

                    parameters.getString("ACCOUNT_TO_ID"),
                    parameters.getString("ACCOUNT_TO_TYPE"),
                    parameters.getString("ACCOUNT_TO_BANK_ID"),

                    parameters.getString("AMOUNT"),
                    parameters.getLong("TIME", 0L));
        }
    }
}
