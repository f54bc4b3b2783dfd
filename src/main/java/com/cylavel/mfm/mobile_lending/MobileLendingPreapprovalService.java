/*
 * Sends a member's subscribe or unsubscribe choice to the middleware's UpdateSubscription endpoint
 * as JSON, and turns any reply whose severity is not Info into an exception. Instances are created
 * only through injection, one per member scope.
 */
package com.cylavel.mfm.mobile_lending;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

@MemberScoped
public class MobileLendingPreapprovalService extends MwRestClient {
    @Inject
    private MobileLendingPreapprovalService() {
        super("MobileLendingPreapprovalService");
    }

    public void updateSubscription(SubscriptionSource subscriptionSource, boolean isSubscribe) {
        JsonBuilder json = new JsonBuilder();
        json.put("IsSubscribe", Boolean.valueOf(isSubscribe));
        json.put("Source", subscriptionSource.id);

        MwResponse response = fromJson(postTextWith(null, "/UpdateSubscription", json), MwResponse.class);
        // Any severity other than Info fails the call, including a missing one; the details are
        // appended on a new line only when they are not blank.
        if (!"Info".equals(response.messageSeverity)) {
            throw new RuntimeException(
                response.message + (
                    StringUtils.isNotBlank(response.details) ? "\n" + response.details
                        : ""
                ));
        }
    }

    public enum SubscriptionSource {
        /**
         * Each constant carries the id that is sent as the Source field.
         */
        MAIN_MENU("MainMenu"),
        WEBAPP("Application");
        private final String id;

        private SubscriptionSource(String id) {
            this.id = id;
        }
    }
}
