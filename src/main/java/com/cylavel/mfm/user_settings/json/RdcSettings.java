/*
 * Flags for history, user agreement and check printing, plus nested loan and extra endorsement
 * settings; only isPrintChecksEnabled among the flags can be null.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class RdcSettings {
    public boolean isHistoryEnabled;
    public boolean isHistoryShowReviewNoteEnabled;
    public boolean isUserAgreementEnabled;
    public boolean showLocalUserAgreement;
    public Boolean isPrintChecksEnabled;
    public LoanSettings loanSettings;
    public ExtraEndorsementSettings extraEndorsementSettings;
}
