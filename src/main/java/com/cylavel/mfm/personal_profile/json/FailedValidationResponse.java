/*
 * Body parsed on a 400 response; it carries the validation error list.
 */
package com.cylavel.mfm.personal_profile.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class FailedValidationResponse extends MwResponse {

    public List<Error> errors;
}
