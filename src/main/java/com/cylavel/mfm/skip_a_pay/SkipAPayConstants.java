/*
 * Intent extra keys shared by the skip-a-pay screens; the two account keys are fixed strings, and
 * ELIGIBLE_ACCOUNT_KEY is produced by LangUtils.uniqueKey() when the class is initialized.
 */
package com.cylavel.mfm.skip_a_pay;

import com.cylavel.common.lang.LangUtils;

final class SkipAPayConstants {
    static final String EXTRA_LOAN_ACCOUNT = "com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_LOAN_ACCOUNT";
    static final String EXTRA_FEE_ACCOUNT = "com.cylavel.mfm.skip_a_pay.SkipAPayExtras#EXTRA_FEE_ACCOUNT";

    static final String ELIGIBLE_ACCOUNT_KEY = LangUtils.uniqueKey();

    private SkipAPayConstants() {
    }
}
