/*
 * Parses one tab's section from JSON into its title and a read-only list of detail items, one for
 * each element of the Items array, in array order.
 */
package com.cylavel.mfm.credit_score;

import com.cylavel.common.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreSection
{
	public final String title;

	public final List<ScoreDetailItem> items;

	/**
	 * Throws JSONException when an element of Items is not a JSON object.
	 */
	public ScoreSection(JSONObject object) throws JSONException
	{
		title = JsonUtils.getString(object, "Title");
		JSONArray array = JsonUtils.getArray(object, "Items");

		List<ScoreDetailItem> tempItems = new ArrayList<>(array.length());
		for (int i = 0, e = array.length(); i < e; ++i)
		{
			tempItems.add(new ScoreDetailItem(array.getJSONObject(i)));
		}

		this.items = Collections.unmodifiableList(tempItems);
	}
}
