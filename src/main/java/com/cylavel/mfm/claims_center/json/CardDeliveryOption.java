/*
 * A code-and-name delivery choice with a flag that marks it unavailable.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.CodeNamePair;

@Keep
public class CardDeliveryOption extends CodeNamePair<String> {
    public boolean isDisabled;
}
