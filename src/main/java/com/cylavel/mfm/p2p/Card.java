/*
 * A plain data holder whose identity is its id alone: the number, type name, expiry date and
 * auto-accept flag play no part in equality.
 */
package com.cylavel.mfm.p2p;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * A card of the user for person-to-person payments. Two cards are equal when their ids are.
 */
@Keep
public class Card {
	public String id;
	public String number;
	/**
	 * "Visa", "AmericanExpress", "MasterCard" or "Discovery".
	 */
	public String typeName;
	public Date expirationDate;
	public boolean autoAccept;

	@Override
	public boolean equals(Object o) {
		// A card with a null id equals no card at all, not even itself.
		return o instanceof Card && id != null && id.equals(((Card) o).id);
	}

	@Override
	public int hashCode() {
		// Hashes only the id, which keeps it consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
