/*
 * Status response that wraps one ClaimUserInfo with contact and address details.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.StringStatusResponse;

public class UserInfoResponse extends StringStatusResponse {
    public ClaimUserInfo userInfo;
}
