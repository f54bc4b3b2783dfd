/*
 * REST client for transfers. createTransfer turns a source and a destination TransferEndpoint into
 * JSON and posts it to "Add", or to "AddPa3" when the destination is external. fetchSettings
 * returns the raw "Settings" text, and fetchAccounts parses "Accounts" into AccountsResponse.
 */
package com.cylavel.mfm.accounts;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.TransferResponse;
import com.cylavel.mfm.auth.MemberScoped;

import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class TransferService extends MwRestClient {
    @Inject
    private TransferService() {
        super("TransferService");
    }

    /**
     * Either wraps an app Account (the first constructor) or describes an outside account by
     * number, type, share/loan id and last name (the second). isExternal relies on account being
     * null exactly in the second case.
     */
    public static class TransferEndpoint {
        public final Account account;
        public final String accountType;
        // Set only for external endpoints, where account is null
        public final String accountNumber;
        @Nullable
        public final MwAnotherShareMemberInfo.DestinationTransferAccountType transferAccountType;
        public final String shareLoanId;
        public final String lastName;

        TransferEndpoint(Account aAccount) {
            account = aAccount;
            // accountType comes from the account's type code, so aAccount must not be null.
            accountType = account.type.getCode();
            accountNumber = shareLoanId = lastName = null;
            transferAccountType = null;
        }

        TransferEndpoint(String anAccountNumber, String anAccountType, MwAnotherShareMemberInfo.DestinationTransferAccountType aTransferAccountType, String aShareLoanId, String aLastName) {
            account = null;
            accountType = anAccountType;
            accountNumber = anAccountNumber;
            transferAccountType = aTransferAccountType;
            shareLoanId = aShareLoanId;
            lastName = aLastName;
        }

        public boolean isExternal() {
            return account == null;
        }
    }

    /**
     * src is always read through src.account, so the source must be an internal endpoint. For an
     * external destination, transferAccountType is dereferenced, so it must be set even though the
     * field allows null.
     */
    public TransferResponse createTransfer(TransferEndpoint src, TransferEndpoint dst, double amount, CharSequence memo) {
        JsonBuilder b = new JsonBuilder();
        b.put("SourceAccountId", src.account.id);
        b.put("SourceAccountType", src.accountType);
        b.put("SourceBankId", src.account.bankId);
        if (dst.isExternal()) {
            b.put("DestinationAccountNumber", dst.accountNumber);
            b.put("DestinationAccountType", dst.accountType);
            b.put("DestinationTransferAccountType", dst.transferAccountType.getValue());
            b.put("ShareLoanId", dst.shareLoanId);
            b.put("LastName", dst.lastName);
        } else {
            b.put("DestinationAccountId", dst.account.id);
            b.put("DestinationAccountType", dst.accountType);
            b.put("DestinationBankId", dst.account.bankId);
        }
        b.put("XferMemo", LangUtils.sanitize(memo));
        b.put("Amount", amount);
        // The path depends on the destination alone; the source is always internal.
        return fromJson(
                postTextWith(null, dst.isExternal() ? "AddPa3" : "Add", b),
                TransferResponse.class);
    }

    public String fetchSettings() {
        return getText(null, "Settings");
    }

    /**
     * JSON shape of the "Accounts" reply: lists of destination and source accounts.
     */
    @Keep
    class AccountsResponse {
        public List<MwAccountInfo> dstAccounts;
        public List<MwAccountInfo> srcAccounts;
    }

    public AccountsResponse fetchAccounts() {
        return fromJson(
                getText(null, "Accounts"),
                AccountsResponse.class);
    }
}
