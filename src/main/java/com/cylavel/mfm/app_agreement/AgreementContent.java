/*
 * Holds the agreement text for the IWS scope, read once from the environment property named by
 * FILE_NAME with an empty default and normalized to a non-null string.
 */
package com.cylavel.mfm.app_agreement;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.iws.IwsScoped;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@IwsScoped
public class AgreementContent
{
    static final String FILE_NAME = "agreement.html";

    @Nonnull
    public final String content;

    @Inject
    private AgreementContent(Environment2 environment)
    {
        //@formatter:off
        content = TextUtils2.toStringOrEmpty(LangUtils.toStringOrNull(environment.getProperty(FILE_NAME, "")));
        //@formatter:on
    }
}
