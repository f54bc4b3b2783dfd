/*
 * Collects string settings into a key/value map, and its typed put overloads convert values to
 * strings first. A two-key map of message lists travels alongside. withPrefix returns a builder
 * that shares both maps but prepends an accumulated prefix to keys, so nested sections write into
 * the same map. snapshot is a read-only live view of that map.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.ofx.MailMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamsBuilder
{
	private final Map<String, String> values;
	private final String prefix;

	public final DoubleKeyMap<String, String, List<MailMessage>> entries;
	public final Map<String, String> snapshot;

	private ParamsBuilder(Map<String, String> values,
						  DoubleKeyMap<String, String, List<MailMessage>> entries,
						  String prefix)
	{
		this.values = com.google.common.base.Preconditions.checkNotNull(values);
		this.prefix = com.google.common.base.Preconditions.checkNotNull(prefix);
		this.entries = com.google.common.base.Preconditions.checkNotNull(entries);
		// The map is wrapped, not copied, so later puts through any builder that shares values
		// show up in snapshot.
		snapshot = Collections.unmodifiableMap(values);
	}

	public ParamsBuilder()
	{
		this(new HashMap<String, String>(),
				new DoubleKeyMap<String, String, List<MailMessage>>(),
				"");
	}

	public ParamsBuilder withPrefix(String prefix)
	{
		// Prefixes nest. For example, new
		// ParamsBuilder().withPrefix("a.").withPrefix("b.").put("k", v) stores the key "a.b.k".
		return new ParamsBuilder(values, entries, this.prefix + com.google.common.base.Preconditions.checkNotNull(prefix));
	}

	public ParamsBuilder put(String key, String value)
	{
		values.put(prefix + key, value);
		return this;
	}

	public ParamsBuilder putBoolean(String key, Boolean value)
	{
		// true becomes "1", false becomes "0", and null stays null.
		return put(key, value == null ? null : value ? "1" : "0");
	}

	public ParamsBuilder putInteger(String key, Integer value)
	{
		return put(key, LangUtils.toStringOrNull(value));
	}

	public ParamsBuilder putLong(String key, Long value)
	{
		return put(key, LangUtils.toStringOrNull(value));
	}

	public ParamsBuilder putArray(String key, String[] value)
	{
		return put(key, TextUtils2.join(value));
	}

	public ParamsBuilder put(String key, Boolean value)
	{
		return putBoolean(key, value);
	}

	public ParamsBuilder put(String key, Integer value)
	{
		return putInteger(key, value);
	}

	public ParamsBuilder put(String key, Long value)
	{
		return putLong(key, value);
	}

	public ParamsBuilder put(String key, String[] value)
	{
		return putArray(key, value);
	}
}
