/*
 * REST client for the credit score service: it fetches the score and sends the member's opt-in
 * choice.
 */
package com.cylavel.mfm.credit_score;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.MwRestClient;

import javax.inject.Inject;

import org.json.JSONException;

@MemberScoped
public class CreditScoreService extends MwRestClient
{
	@Inject
	private CreditScoreService()
	{
		super("CreditScoreService");
	}

	public CreditScoreInfo fetchScore() throws JSONException
	{
		// Strips every "®" from the raw response text before parsing, then builds a
		// CreditScoreInfo from the resulting object.
		return new CreditScoreInfo(JsonUtils.parseObject(TextUtils2.removeText((CharSequence)getText(null, "Score"), "®")));
	}

	public void setOptIn(boolean optIn)
	{
		// Posts a JSON body whose IsOptIn is set to the flag to the OptInOut endpoint.
		postTextWith(null, "OptInOut", new JsonBuilder().put("IsOptIn", optIn));
	}
}
