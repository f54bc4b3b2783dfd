/*
 * Response extending MwResponse with the list of layered-security questions.
 */
package com.cylavel.mfm.layered_security.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class ObtainQuestionsResponse extends MwResponse {

    public List<LsQuestion> questions;
}
