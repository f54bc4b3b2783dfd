/*
 * Contract for filling StringResources fields with localized text.
 */
package com.cylavel.mfm.iws;

interface StringLoader {
  void loadStrings();
}
