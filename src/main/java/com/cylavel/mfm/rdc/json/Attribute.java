/*
 * A pair of name and flag; the package-private constructor leaves both fields for Jackson to fill,
 * while the public one sets them directly.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

/**
 * A named flag on a deposited image, such as "Scaled".
 */
@Keep
public class Attribute {
	public String name;
	public boolean value;

	/**
	 * Used when Jackson builds attributes from JSON.
	 */
	Attribute() {
	}

	public Attribute(String name, boolean value) {
		this.name = name;
		this.value = value;
	}
}
