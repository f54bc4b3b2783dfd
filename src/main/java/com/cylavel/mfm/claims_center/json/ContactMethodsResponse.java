/*
 * Status response that lists contact method choices, each a code-name pair whose code is a
 * ContactMethodType.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.StringStatusResponse;

import java.util.List;

public class ContactMethodsResponse extends StringStatusResponse {
    public List<CodeNamePair<ContactMethodType>> preferredContactMethods;
}
