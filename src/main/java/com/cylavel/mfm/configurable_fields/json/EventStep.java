/*
 * Describes one wizard step: its fields, id, name, description and an isFinal flag.
 */
package com.cylavel.mfm.configurable_fields.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EventStep
{
	public List<Field> fields;
	public String id;
	public String name;
	public String description;
	public Boolean isFinal;
}
