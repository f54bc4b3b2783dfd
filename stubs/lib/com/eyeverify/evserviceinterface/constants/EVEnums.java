// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.constants;

public final class EVEnums {
    private EVEnums() {
    }

    /** Where the eye is relative to the capture box. */
    public enum EyeStatus {
        None, Okay, NoEye, TooClose, TooFarAway, NotSteady, NoGaze
    }

    /** Why a capture stopped before it had a result. */
    public enum abort_reason {
        user_cancel, system_timeout, abort_low_lighting, internet_required, unsupported_device,
        license_expired, license_invalid, license_limited
    }

    public enum enroll_result {
        success, incomplete, low_lighting, bad_quality, error, http_error, bad_match, zero_images, no_eyes
    }

    public enum verify_result {
        success, no_match, cannot_compute_feature, key_gen_failed, no_enrollments, match_with_enroll,
        no_server_auth_data, noop, aborted, liveness_failed, bad_quality, error, http_error, zero_images
    }
}
