/*
 * Code and name pair for the channel that a claim records.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class ClaimSubmissionChannel {
    public String code;

    public String name;
}
