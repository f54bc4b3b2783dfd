/*
 * One travel destination, given as a country and a state, listed in Travel.destinations.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

@Keep
public class Destination {
    public String country;
    public String state;
}
