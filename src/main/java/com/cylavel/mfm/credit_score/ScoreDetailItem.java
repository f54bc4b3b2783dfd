/*
 * Reads one detail item from JSON: its title, icon text, body text, phone and email, plus a nested
 * Web object that supplies the link URL and its text.
 */
package com.cylavel.mfm.credit_score;

import com.cylavel.common.lang.JsonUtils;

import org.json.JSONObject;

public class ScoreDetailItem
{
	public final String title;

	public final String iconText;

	public final String text;

	public final String phone;

	public final String email;

	public final String url;

	public final String webText;

	public ScoreDetailItem(JSONObject object)
	{
		this.title = JsonUtils.getString(object, "Title");
		this.iconText = JsonUtils.getString(object, "IconText");
		this.text = JsonUtils.getString(object, "Text");
		this.phone = JsonUtils.getString(object, "Phone");
		this.email = JsonUtils.getString(object, "Email");
		// Both link fields are read from this nested object, so the item's own Text key stays
		// separate from the link text.
		JSONObject web = JsonUtils.getObject(object, "Web");
		this.url = JsonUtils.getString(web, "Url");
		this.webText = JsonUtils.getString(web, "Text");
	}
}
