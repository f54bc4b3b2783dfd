/*
 * UserProfile that also loads and saves an agreement hash alongside the base user keys.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.PropertyMap;

public class RdcProfile extends UserProfile {
    /**
     * The stored key keeps this spelling; changing it would orphan hashes already saved.
     */
    private static final String rdcAgreementHashKey = "rdcArgreementHash";

    public String rdcAgreementHash;

    public RdcProfile(BaseProfile settings, String userName) {
        super(settings, userName);
    }

    public RdcProfile(
            BaseProfile settings,
            String userName,
            PropertyMap profile) {
        super(settings, userName, profile);
        // A missing key leaves the hash null.
        rdcAgreementHash = profile.getString(rdcAgreementHashKey, null);
    }

    @Override
    protected void saveTo(ParamsBuilder profile) {
        super.saveTo(profile);
        profile.put(rdcAgreementHashKey, rdcAgreementHash);
    }
}
