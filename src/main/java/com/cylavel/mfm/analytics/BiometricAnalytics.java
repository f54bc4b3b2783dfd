/*
 * Turns login, biometric and MFA outcomes into analytics events sent through
 * AnalyticsFacade.trackEventAlways, which reaches every sink whatever the user settings. The
 * result methods pick the event's screen from the login type. They derive a result label by
 * checking the OFX cylavel code first and the OFX result code second against the code lists below.
 * The code that decided is passed as the detail, or the HTTP status when it is not 200.
 */
package com.cylavel.mfm.analytics;

import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.mfm.ofx.OfxStatus;

public class BiometricAnalytics {
    private BiometricAnalytics() {}

    public static final String DISABLE_EYESCAN = "DISABLE_EYESCAN";
    public static final String DISABLE_FACESCAN = "DISABLE_FACESCAN";
    public static final String DISABLE_FINGERSCAN = "DISABLE_FINGERSCAN";
    public static final String AUTOLOGIN = "AUTOLOGIN";
    public static final String ZERO_RESULT_CODE = "0";
    public static final String SUCCESS_RESULT = "SUCCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
    public static final String NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    public static final String CONTEXT_SWITCH = "CONTEXT_SWITCH";
    public static final String TIMED_OUT = "TIMED_OUT";
    public static final String INVALID_TOKEN = "INVALID_TOKEN";
    public static final String ENROLLMENT_FAILED = "ENROLLMENT_FAILED";
    public static final String SYSTEM_CANCEL = "SYSTEM_CANCEL";
    public static final String FINGERPRINT_NOT_AVAILABLE = "FINGERPRINT_NOT_AVAILABLE";
    public static final String FINGERPRINT_NOT_ENROLLED = "FINGERPRINT_NOT_ENROLLED";
    public static final String UNKNOWN_RESULT_CODE = "UNKNOWN_RESULT_CODE";
    public static final String ENABLED_STATE = "ENABLED";
    public static final String DISABLED_STATE = "DISABLED";
    public static final String POPUP_FINGERPRINT_ENABLING = "POPUP_FINGERPRINT_ENABLING";
    public static final String POPUP_EYEVERIFY_ENABLING = "POPUP_EYEVERIFY_ENABLING";
    public static final String POPUP_FACEREC_ENABLING = "POPUP_FACEREC_ENABLING";
    public static final String POPUP_EYEVERIFY_INSTRUCTION = "POPUP_EYEVERIFY_INSTRUCTION";
    public static final String BUTTON_CANCEL = "BUTTON_CANCEL";

    static final String UNKNOWN_OUTCOME = "UNKNOWN";
    static final String EXCEPTION_OUTCOME = "EXCEPTION";
    static final String FAILURE_OUTCOME = "FAILURE";
    static final String SUCCESS_OUTCOME = "SUCCESS";

    static final String LOGIN_AUTH = "LOGIN_AUTH";
    static final String LOGIN_SAVEDPASSWORD = "LOGIN_SAVEDPASSWORD";
    static final String LOGIN_MFA = "LOGIN_MFA";
    static final String MFA_ACTION = "MFA";

    public static final int INVALID_CODE = -1;

    public static final String BIOMETRICS_AUTH = "BIOMETRICS_AUTH";
    public static final String LOGOUT = "LOGOUT";
    public static final String ADV_BIOMETRIC = "ADV_BIOMETRIC";
    public static final String ADV_FINGERPRINT = "ADV_FINGERPRINT";
    public static final String ADV_EYEPRINT = "ADV_EYEPRINT";
    public static final String ADV_FACEPRINT = "ADV_FACEPRINT";
    public static final String ADV_SETTINGS = "ADV_SETTINGS";
    public static final String ENABLED_SETTING = "ENABLED";
    public static final String DISABLED_SETTING = "DISABLED";
    public static final String ENROLL_EYESCAN = "ENROLL_EYESCAN";
    public static final String ENROLL_FACESCAN = "ENROLL_FACESCAN";
    public static final String ENROLL_FINGERSCAN = "ENROLL_FINGERSCAN";
    public static final String AUTH_EYESCAN = "AUTH_EYESCAN";
    public static final String AUTH_FACESCAN = "AUTH_FACESCAN";
    public static final String AUTH_FINGERSCAN = "AUTH_FINGERSCAN";
    public static final int ZERO_CODE = 0;
    public static final int ONE_CODE = 1;

    /**
     * A match in cylavelCode or messageId is reported by logMfaCode.
     */
    private static final int[] MFA_CODES = {15800, 15801, 15802, 15803, 15804, 15805};

    /**
     * Result codes (status.code) that logLoginResult counts as failures; SUCCESS_CODES below is
     * its success list.
     */
    private static final int[] FAILURE_CODES = {15500, 15502, 15511, 2800};

    /**
     * Cylavel codes that logMfaResult counts as failures.
     */
    private static final int[] MFA_FAILURE_CODES = {15801, 15802, 15804, 15805};

    private static final int[] SUCCESS_CODES = {0};

    /**
     * Cylavel codes that make logLoginResult report FAILURE.
     */
    private static final int[] AUTH_FAILED_CODES = {15803};

    /**
     * SUCCESS_MFA_CODES is checked against the result code in logMfaResult, and MFA_SUCCESS_CODES
     * against the cylavel code.
     */
    private static final int[] SUCCESS_MFA_CODES = {15510};
    private static final int[] MFA_SUCCESS_CODES = {15800};

    // type: -1 for a plain login, 0 for eyeprint, 1 for fingerprint
    public static void logAuthResult(boolean hasPassword, int type) {
        // Types other than -1, 0 and 1 send no type event; the saved-password event below is still
        // sent when hasPassword is set.
        switch (type) {
            case ZERO_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(ADV_EYEPRINT, SUCCESS_RESULT, ZERO_RESULT_CODE);
                break;
            case ONE_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(ADV_FINGERPRINT, SUCCESS_RESULT, ZERO_RESULT_CODE);
                break;
            case INVALID_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(LOGIN_AUTH, SUCCESS_RESULT, ZERO_RESULT_CODE);
        }
        if (hasPassword) {
            com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(LOGIN_SAVEDPASSWORD, SUCCESS_RESULT, ZERO_RESULT_CODE);
        }
    }

    public static void logMfaCode(OfxStatus status) {
        if (status == null)
            return;
        Integer result = CollectionHelper.firstContainedInt(MFA_CODES, status.cylavelCode, status.messageId);
        // The matched code becomes the detail of an MFA event under the "Actions" screen; nothing
        // is sent when no MFA code matches.
        if (result != null)
            com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways("Actions", MFA_ACTION, result.toString());
    }

    public static void logLoginResult(OfxStatus status, int statusCode, boolean hasPassword, int type) {
        String screen = EXCEPTION_OUTCOME;
        String text = null;
        // Any HTTP status other than 200 keeps EXCEPTION and uses the status itself as the detail,
        // so 503 gives label EXCEPTION and detail "503".
        if (statusCode == 200) {
            int statusCylavelCode;
            int statusResultCode;
            if (status != null) {
                statusCylavelCode = status.cylavelCode;
                statusResultCode = status.code;
            } else {
                // A missing status is treated as no cylavel code and result code 0, so it takes
                // the success path: with type 1 the label is AUTH_FINGERSCAN and the detail is
                // "0".
                statusCylavelCode = INVALID_CODE;
                statusResultCode = ZERO_CODE;
            }

            // A cylavel code takes priority over the result code. Only AUTH_FAILED_CODES turns it
            // into FAILURE; any other cylavel code stays EXCEPTION.
            if (statusCylavelCode != INVALID_CODE) {
                text = Integer.toString(statusCylavelCode);
                if (CollectionHelper.containsInt(AUTH_FAILED_CODES, statusCylavelCode)) {
                    screen = FAILURE_OUTCOME;
                }
            } else if (statusResultCode != INVALID_CODE) {
                text = Integer.toString(statusResultCode);
                // classifyBiometric receives the result code here; only 0 counts as a success.
                screen = classifyBiometric(FAILURE_CODES, SUCCESS_CODES, statusResultCode, type);
            } else {
                // Reached only when both codes equal -1; the label stays EXCEPTION.
                text = UNKNOWN_OUTCOME;
            }
        } else {
            text = Integer.toString(statusCode);
        }

        // screen holds the result label and is passed as the action argument, while the login type
        // chooses the screen.
        switch (type) {
            case ZERO_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(ADV_EYEPRINT, screen, text);
                break;
            case ONE_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(ADV_FINGERPRINT, screen, text);
                break;
            case INVALID_CODE:
                com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(LOGIN_AUTH, screen, text);
        }
        if (hasPassword) {
            com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(LOGIN_SAVEDPASSWORD, screen, text);
        }
    }

    public static void logMfaResult(OfxStatus status, int statusCode) {
        String result = EXCEPTION_OUTCOME;
        String text = null;
        if (statusCode == 200) {
            // A 200 response without a status tracks nothing at all.
            if (status == null)
                return;

            int statusCylavelCode = status.cylavelCode;
            int statusResultCode = status.code;

            // Cylavel code 15803 gives EXCEPTION here, although logLoginResult reports the same
            // code as FAILURE.
            if (statusCylavelCode != INVALID_CODE) {
                text = Integer.toString(statusCylavelCode);
                // MFA_SUCCESS_CODES give SUCCESS, MFA_FAILURE_CODES give FAILURE, and any other
                // cylavel code gives EXCEPTION.
                result = classifyCode(MFA_FAILURE_CODES, MFA_SUCCESS_CODES, statusCylavelCode);
            } else if (statusResultCode != INVALID_CODE) {
                text = Integer.toString(statusResultCode);
                // Only 15510 turns a result code into SUCCESS; every other result code stays
                // EXCEPTION.
                if (CollectionHelper.containsInt(SUCCESS_MFA_CODES, statusResultCode)) {
                    result = SUCCESS_OUTCOME;
                }
            } else {
                text = UNKNOWN_OUTCOME;
            }
        } else {
            text = Integer.toString(statusCode);
        }

        com.cylavel.mfm.analytics.AnalyticsFacade.trackEventAlways(LOGIN_MFA, result, text);
    }

    private static String classifyCode(int[] failureCodes, int[] successCodes, int statusCylavelCode) {
        String result;
        // Success is tested first, so a code in both lists counts as SUCCESS.
        if (CollectionHelper.containsInt(successCodes, statusCylavelCode)) {
            result = SUCCESS_OUTCOME;
        } else if (CollectionHelper.containsInt(failureCodes, statusCylavelCode)) {
            result = FAILURE_OUTCOME;
        } else {
            result = EXCEPTION_OUTCOME;
        }
        return result;
    }

    /**
     * The success label depends on type: -1 gives SUCCESS, 0 gives AUTH_EYESCAN and every other
     * type gives AUTH_FINGERSCAN. Failure and unlisted codes ignore type.
     */
    private static String classifyBiometric(int[] failureCodes, int[] successCodes, int statusCylavelCode, int type) {
        String result;
        if (CollectionHelper.containsInt(successCodes, statusCylavelCode)) {
            switch (type) {
                case INVALID_CODE:
                    result = SUCCESS_OUTCOME;
                    break;
                case ZERO_CODE:
                    result = AUTH_EYESCAN;
                    break;
                default:
                    result = AUTH_FINGERSCAN;
            }
        } else if (CollectionHelper.containsInt(failureCodes, statusCylavelCode)) {
            result = FAILURE_OUTCOME;
        } else {
            result = EXCEPTION_OUTCOME;
        }
        return result;
    }
}
