/*
 * Answers the settings screen's questions about Visa location confirmation and holds its enrolment
 * task. isFeatureAvailable asks FeatureStatus for the VISA_MLC feature by name.
 * shouldShowLocationWarning adds the member's saved choice and the device location setting to that
 * check. Providers are used so that each call reads the current feature status and member.
 */
package com.cylavel.mfm.visa_mlc;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.location.LocationTracker;
import com.cylavel.mfm.ofx.OfxMember;

import org.apache.commons.lang3.BooleanUtils;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Visa mobile location confirmation for the settings screen. The feature is available when the
 * member is eligible and the build includes it; the member's choice is OfxMember.shouldEnroll.
 */
@Singleton
public class VisaMlcManager {
    @Inject
    private Provider<FeatureStatus> featureStatus;

    @Inject
    private Provider<OfxMember> member;

    /**
     * Applies the member's choice after the settings switch changed it.
     */
    public final EnrollmentService service = new EnrollmentService();

    @Inject
    private VisaMlcManager() {
    }

    public boolean isFeatureAvailable() {
        // The enum constant's name is the key that FeatureStatus is asked for.
        return featureStatus.get().isEnabled(InternalFeature.VISA_MLC.name());
    }

    /**
     * Location confirmation needs device location: warn while the member is enrolled and location
     * is off.
     */
    public boolean shouldShowLocationWarning() {
        return isFeatureAvailable()
                && BooleanUtils.isTrue(member.get().shouldEnroll)
                && !LocationTracker.isLocationEnabled();
    }

    public static class EnrollmentService extends BackgroundTask<Boolean> {
        public void execute(boolean silent) {
            // silent is handed through enqueue2 to onRun, whose body is empty.
            enqueue2(silent);
        }

        @Override
        protected void onRun(Boolean silent) {
            // Enrolment with Visa goes through Visa's SDK, which this build does not include. The
            // choice itself is saved with the member by the caller.
        }
    }
}
