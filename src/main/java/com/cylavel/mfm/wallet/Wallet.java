/*
 * Plain mutable state without checks: setters store any value, including null or a negative
 * attempt count. The cards map keeps insertion order, so cards come back in the order they were
 * added. defaultCardNumber is not tied to the map, so it can name a number that is not among the
 * cards.
 */
package com.cylavel.mfm.wallet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The member's wallet: PIN, its state and failed attempts, the default card and the cards keyed by
 * number. Saved and restored with the member (OfxMember writeWallet/readWallet).
 */
public class Wallet {
    private String pin;
    /**
     * A new wallet starts UNSET, with no PIN, zero failed attempts and no default card.
     */
    private PinState pinState = PinState.UNSET;
    private int failedPinAttempts;
    private String defaultCardNumber;
    private final Map<String, EvmCard> cards = new LinkedHashMap<>();

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public PinState getPinState() {
        return pinState;
    }

    public void setPinState(PinState pinState) {
        this.pinState = pinState;
    }

    public int getFailedPinAttempts() {
        return failedPinAttempts;
    }

    public void setFailedPinAttempts(int failedPinAttempts) {
        this.failedPinAttempts = failedPinAttempts;
    }

    public String getDefaultCardNumber() {
        return defaultCardNumber;
    }

    public void setDefaultCardNumber(String defaultCardNumber) {
        this.defaultCardNumber = defaultCardNumber;
    }

    /**
     * Live map; callers add and remove cards through it.
     */
    public Map<String, EvmCard> getCards() {
        return cards;
    }
}
