/*
 * Features that Settings can list as needing SSN or CVV validation.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

@Keep
public enum Feature {
    ACTIVATION,
    PIN,
    TRAVEL,
}
