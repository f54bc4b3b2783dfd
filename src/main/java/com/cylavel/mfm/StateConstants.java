/*
 * Integer codes for open, pending and closed states; the class cannot be instantiated.
 */
package com.cylavel.mfm;

public final class StateConstants {
    public static final int STATE_OPEN = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CLOSED = 2;

    private StateConstants() {
    }
}
