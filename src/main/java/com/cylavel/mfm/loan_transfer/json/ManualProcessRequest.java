/*
 * Request pairing an account id with an optional amount and an image body string; the full
 * constructor marks amount as nullable, while id and image are required.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

@Keep
public class ManualProcessRequest {
    public String accountId;
    public BigDecimal amount;
    public String imageBody;

    public ManualProcessRequest(@NonNull String accountId, @Nullable BigDecimal amount, @NonNull String imageBody) {
        this.accountId = accountId;
        this.amount = amount;
        this.imageBody = imageBody;
    }

    public ManualProcessRequest() {
    }
}
