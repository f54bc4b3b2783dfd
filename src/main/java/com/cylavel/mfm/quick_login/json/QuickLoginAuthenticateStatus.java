/*
 * Verdicts read from the authenticate reply; @Keep stops code shrinkers removing these constants.
 */
package com.cylavel.mfm.quick_login.json;

import androidx.annotation.Keep;

@Keep
public enum QuickLoginAuthenticateStatus {
  SUCCEEDED, FAILED, CANCELED, EXPIRED
}
