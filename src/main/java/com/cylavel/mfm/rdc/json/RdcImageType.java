/*
 * Which side of the check an image item shows.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

@Keep
public enum RdcImageType {

    FRONT, BACK
}
