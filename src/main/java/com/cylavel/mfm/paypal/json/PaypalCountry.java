/*
 * Represents a country as a JSON code and name pair, as listed in PaypalSettings.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaypalCountry {
    @JsonProperty("Code")
    public String code;

    @JsonProperty("Name")
    public String name;
}
