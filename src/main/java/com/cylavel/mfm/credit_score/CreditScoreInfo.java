/*
 * Parses the credit score JSON object into final string fields and a read-only list of display
 * sections, one ScoreSection for each DisplayData element in array order. A blank or zero
 * ScoreChange becomes null so that callers can hide it.
 */
package com.cylavel.mfm.credit_score;

import com.cylavel.common.lang.JsonUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditScoreInfo
{
	public final String score;

	public final String lastUpdate;

	public final String nextUpdate;

	public final String accountHolder;

	public final String scoreVersion;

	public final String scoreChange;

	public final List<ScoreSection> displayData;

	/**
	 * Throws JSONException when a DisplayData element is not an object or when a section fails to
	 * parse.
	 */
	public CreditScoreInfo(JSONObject object) throws JSONException
	{
		score = JsonUtils.getString(object, "Score");
		lastUpdate = JsonUtils.getString(object, "LastUpdate");
		nextUpdate = JsonUtils.getString(object, "NextUpdate");
		accountHolder = JsonUtils.getString(object, "AccountHolder");
		scoreVersion = JsonUtils.getString(object, "ScoreVersion");

		String scoreChangeString = JsonUtils.getString(object, "ScoreChange");

		// A zero change is hidden; positive changes get an explicit plus sign
		if(StringUtils.isEmpty(scoreChangeString) || scoreChangeString.equals("0"))
		{
			scoreChange = null;
		}
		else
		{
			// A negative value keeps its own sign: "-5" stays "-5", while "12" becomes "+12".
			scoreChange = scoreChangeString.startsWith("-") ? scoreChangeString : "+" + scoreChangeString;
		}


		JSONArray array = JsonUtils.getArray(object, "DisplayData");
		List<ScoreSection> temp = new ArrayList<>(array.length());

		for (int i = 0, e = array.length(); i < e; ++i)
		{
			temp.add(new ScoreSection(array.getJSONObject(i)));
		}

		// The list is wrapped as unmodifiable, so the tab activity and its fragments that read it
		// cannot change the sections.
		displayData = Collections.unmodifiableList(temp);
	}
}
