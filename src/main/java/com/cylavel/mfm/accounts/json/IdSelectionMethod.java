/*
 * Choices held in Settings.idSelectionMethod; OptionalId keeps its mixed-case name as written.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public enum IdSelectionMethod
{
    NONE,
    ID,
    OptionalId,
    TYPE
}
