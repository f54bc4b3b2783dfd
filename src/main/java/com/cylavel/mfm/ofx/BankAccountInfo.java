/*
 * Reads an account's id, type and bank id from the direct children of an OFX account node. When a
 * tag is absent or the node is null, the values stay at CHECKING and empty strings.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.accounts.json.AccountType;

public final class BankAccountInfo {
    public AccountType accountType = AccountType.CHECKING;
    public String accountId = "";
    public String bankId = "";

    public BankAccountInfo(XmlNode xml) {
        if (xml == null) {
            return;
        }

        // Only direct children are scanned, unknown tags are skipped, and a repeated tag keeps its
        // last value.
        for (XmlNode tx = xml.firstChild; tx != null; tx = tx.nextSibling) {
            switch (tx.tagName) {
                case "ACCTID":
                    accountId = tx.text;
                    break;
                case "ACCTTYPE":
                    accountType = OfxParser.toAccountType(tx.text);
                    break;
                case "BANKID":
                    bankId = tx.text;
                    break;
            }
        }
    }
}
