/*
 * Holds the intent extra names shared by the transfer, confirm and status screens, so the screen
 * that puts an extra and the one that reads it use the same key. All but one alias a field of
 * AccountsKeys, and each comment notes the value type stored under its key. The class is
 * package-private and only holds constants.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.lang.LangUtils;

/**
 * Names of the intent extras the transfer, confirm and status screens pass to each other. The
 * generated values are those of AccountsKeys; sender and reader must both use these fields.
 */
final class TransferExtras {
    /**
     * Holder of constants only; no instances.
     */
    private TransferExtras() {
    }

    /** The source Account to the confirm screens, the source account id to the status screens. */
    static final String fromAccountKey = AccountsKeys.key1;
    /** The destination: an Account or one of the another-member labels of TransferActivity. */
    static final String toAccountKey = AccountsKeys.key2;
    /** The amount as text. */
    static final String amountKey = AccountsKeys.key3;
    /**
     * Key for the transfer memo.
     */
    static final String memoKey = AccountsKeys.key4;
    /** Another member's account number. */
    static final String accountNumberKey = AccountsKeys.key5;
    /** Another member's last name, used for name verification. */
    static final String recipientNameKey = AccountsKeys.key6;
    /** Another member's share or loan id. */
    static final String shareLoanIdKey = AccountsKeys.key7;
    /** AccountType of another member's share chosen as checking or savings. */
    static final String accountTypeKey = AccountsKeys.key8;
    /** The Date a transfer is scheduled or processed on. */
    static final String scheduledDateKey = AccountsKeys.key9;
    /** Reference date text shown on the status screen. */
    static final String dateKey = AccountsKeys.key10;
    /** Boolean: the transfer failed layered-security verification. */
    static final String layeredSecurityKey = AccountsKeys.key11;
    /** The transfer point Type of the destination. */
    static final String transferTypeKey = AccountsKeys.key12;
    /**
     * A separate key from fromAccountKey, so the screen that reads the source id must use
     * whichever of the two the sender filled.
     */
    static final String sourceAccountIdKey = AccountsKeys.key13;
    /** Id of the destination transfer point. */
    static final String destinationIdKey = AccountsKeys.key14;
    /** Id of the saved payee chosen as destination. */
    static final String memberDestinationIdKey = AccountsKeys.key15;
    /** Id of the destination account of a bank-account transfer. */
    static final String destinationAccountIdKey = AccountsKeys.key16;
    /** Text that names the destination. */
    static final String destinationNameKey = AccountsKeys.key17;
    /** "Checking" or "Savings" for another member's share. */
    static final String shareTypeKey = AccountsKeys.key18;
    /** Boolean: save the typed member as a payee. */
    static final String savePayeeKey = AccountsKeys.key19;
    /** The chosen PaymentOption3. */
    static final String paymentOptionKey = AccountsKeys.key20;
    /** Title that replaces the status screen's account text. */
    static final String customTitleKey = LangUtils.uniqueKey();
}
