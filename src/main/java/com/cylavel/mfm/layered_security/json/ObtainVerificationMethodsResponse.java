/*
 * Response extending MwResponse with the available verification methods, each a name and type.
 */
package com.cylavel.mfm.layered_security.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class ObtainVerificationMethodsResponse extends MwResponse {

    public List<VerificationMethod> verificationMethods;
}
