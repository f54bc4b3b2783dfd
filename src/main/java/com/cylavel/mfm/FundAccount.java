/*
 * Plain holder for a funding account, with a shared predicate that keeps only transferable
 * accounts and a function that maps an account to its display name.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.function.Function;
import com.cylavel.common.lang.function.Predicate;

public class FundAccount {

    public enum Type {
        UNDEFINED("Undefined"),
        CHECKING("Checking"),
        SAVINGS("Savings"),
        MONEY_MARKET("MoneyMarket"),
        CERT_OF_DEPOSIT("CertOfDeposit"),
        LOAN("Loan")
        ;

        /**
         * Text form of the type; for example, MONEY_MARKET carries "MoneyMarket".
         */
        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    public Type type;
    public String displayName;
    public String routingNumber;
    public String accountKey;
    public String nickname;
    public boolean active = false;
    public boolean eligible = false;

    /**
     * True only when both eligible and active are set. Both default to false, so a freshly built
     * account fails this test.
     */
    public static final Predicate<FundAccount> TRANSFERABLE = new Predicate<FundAccount>() {

        @Override
        public boolean test(FundAccount fundAccount) {
            return fundAccount.eligible && fundAccount.active;
        }
    };

    public static final Function<FundAccount, String> DISPLAY_NAME = new Function<FundAccount, String>() {
        @Override
        public String apply(FundAccount fundAccount) {
            return fundAccount.displayName;
        }
    };

    @Override
    public String toString() {
        // Prints "null" for a missing nickname or display name rather than failing.
        return nickname + ": " + displayName;
    }
}
