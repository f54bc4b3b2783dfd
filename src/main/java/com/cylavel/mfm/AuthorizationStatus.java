/*
 * Authorization states; @Keep stops code shrinking from removing or renaming the enum.
 */
package com.cylavel.mfm;

import androidx.annotation.Keep;

@Keep public enum AuthorizationStatus {
  VERIFICATION_REQUIRED,
}
