/*
 * A named verification method paired with its VerificationMethodType, kept by @Keep.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

@Keep
public class VerificationMethod {

    public String name;
    public VerificationMethodType type;
}
