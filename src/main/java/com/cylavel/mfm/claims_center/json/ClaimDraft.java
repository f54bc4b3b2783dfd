/*
 * A claim draft id with its transactions. The list starts empty, never null.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ClaimDraft {
    public String id;

    public List<ClaimDraftTransaction> transactions = new ArrayList<>();
}
