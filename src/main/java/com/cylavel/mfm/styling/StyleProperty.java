/*
 * ViewStyler.apply has a case for each constant; a new constant does nothing until a case is added
 * there.
 */
package com.cylavel.mfm.styling;

/**
 * Style properties an IWS UI configuration may set on views. The names are the IWS tag names.
 */
public enum StyleProperty {
    BACKGROUND_COLOR,
    TEXT_COLOR,
    TEXT_SIZE
}
