/*
 * UNSET is the only state, and it is the state a new Wallet starts in.
 */
package com.cylavel.mfm.wallet;

/**
 * State of the wallet PIN, saved by name with the member.
 */
public enum PinState {
    UNSET,
}
