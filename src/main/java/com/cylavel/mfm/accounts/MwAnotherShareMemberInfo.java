/*
 * Public-field data holder for an account reference; its transfer type is one of two enum
 * constants, each carrying the text getValue returns ("Share" or "Loan"), and @Keep protects both
 * types from shrinking.
 */
package com.cylavel.mfm.accounts;

import androidx.annotation.Keep;

@Keep
public class MwAnotherShareMemberInfo {

    public String accountType;

    public String accountNumber;

    public String shareLoanId;

    public String lastName;

    public DestinationTransferAccountType transferAccountType;

    @Keep
    public enum DestinationTransferAccountType {
        SHARE("Share"),
        LOAN("Loan");
        private final String value;

        DestinationTransferAccountType(String v) {
            this.value = v;
        }

        public String getValue() {
            return value;
        }
    }
}
