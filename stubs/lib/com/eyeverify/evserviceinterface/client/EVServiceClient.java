// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.client;

import android.content.Context;
import android.view.View;

import com.eyeverify.evserviceinterface.constants.EVEnums;
import com.eyeverify.evserviceinterface.constants.EVError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Eye-scan client. The stand-in device has no eye-scan camera: the compliance check reports an
 * unsupported device and a capture window fails, unless a test sets {@link #deviceSupported}.
 * With it set, a capture succeeds at once: enrolment records the user, verification succeeds for
 * a recorded user.
 */
public class EVServiceClient {
    /** Whether this device can scan eyes; tests set it. */
    public static volatile boolean deviceSupported;

    /** Users enrolled on this device, shared by every client like the SDK's own store. */
    static final Set<String> enrolledUsers = Collections.synchronizedSet(new HashSet<String>());

    private final EVServiceListener listener;
    private boolean connected;
    private boolean capturing;
    private boolean enrollment;

    public EVServiceClient(EVServiceListener listener) {
        this.listener = listener;
    }

    public void connect(Context context, Map<String, String> options) {
        connected = true;
    }

    /**
     * Opens the capture window over the preview; the listener hears when it is shown or failed.
     */
    public void connect(Context context, View preview, Map<String, String> options) {
        connected = true;
        preview.post(new Runnable() {
            @Override
            public void run() {
                if (deviceSupported) {
                    listener.onWindowAdded();
                } else {
                    listener.onWindowFailure();
                }
            }
        });
    }

    public void checkCompliance(Context context, String reason, Set<EVError> errors) {
        if (EVLicense.certificate == null || EVLicense.certificate.isEmpty()) {
            errors.add(EVError.EVInvalidLicenseError);
        }
        if (!deviceSupported) {
            errors.add(EVError.EVUnsupportedDeviceError);
        }
    }

    public boolean isUserEnrolled(String userId) throws EVServiceException {
        return enrolledUsers.contains(userId);
    }

    public void removeUser(String userId) throws EVServiceException {
        enrolledUsers.remove(userId);
    }

    public void enrollUser(String userId, byte[] challenge) throws EVServiceBusyException {
        startCapture(true);
        enrolledUsers.add(userId);
        capturing = false;
        listener.enrollmentCompleted(new EVEnrollCompletion(EVEnums.enroll_result.success, null));
    }

    public void verifyUser(String userId, byte[] challenge) throws EVServiceBusyException {
        startCapture(false);
        capturing = false;
        listener.verificationCompleted(new EVVerifyCompletion(
                enrolledUsers.contains(userId) ? EVEnums.verify_result.success : EVEnums.verify_result.no_enrollments,
                null));
    }

    private void startCapture(boolean enrollment) throws EVServiceBusyException {
        if (capturing) {
            throw new EVServiceBusyException("A capture is already running.");
        }
        if (!connected || !deviceSupported) {
            throw new IllegalStateException("No eye-scan camera is connected.");
        }
        capturing = true;
        this.enrollment = enrollment;
    }

    /** Resumes a capture after a new-session prompt; the stand-in's captures end at once. */
    public void continueAuth() {
    }

    public void releaseCamera() {
    }

    public void disconnect() {
        connected = false;
        capturing = false;
    }

    /** Whether the last capture was an enrolment. */
    public boolean isEnrollment() {
        return enrollment;
    }
}
