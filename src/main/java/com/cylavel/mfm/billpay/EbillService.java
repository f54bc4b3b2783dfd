/*
 * Member-scoped REST client for the ebill service. Two tasks fill its shared state:
 * settingsRequest stores the settings and the service-down flag, and unpaidRequest replaces the
 * unpaid-ebill list exposed read-only as ebills. markAsPaid and payEbill post to the server and
 * then rerun unpaidRequest in a finally block, even when the call fails. isEBillEnabled is true
 * only after settings have loaded, say ebills are enabled, and the service is not down.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.UncheckedException;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.billpay.json.EbillSettings;
import com.cylavel.mfm.billpay.json.EbillSettingsResponse;
import com.cylavel.mfm.billpay.json.PayEbillResponse;
import com.cylavel.mfm.billpay.json.Reason;
import com.cylavel.mfm.billpay.json.UnpaidEBillsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONException;

/** Handles ebill functionality. */
@MemberScoped
public class EbillService extends MwRestClient {

    // Set from the settings response; ebills count as enabled only while this is false.
    public boolean eBillServiceDown;

    /**
     * Null until settingsRequest succeeds; callers such as the filing-reason checks read it
     * without a null check.
     */
    public EbillSettings settings;

    private final List<Ebill> unpaidEbills = new ArrayList<>();

    /**
     * A read-only view of unpaidEbills that shows each replacement the unpaid request makes.
     */
    public final List<Ebill> ebills = Collections.unmodifiableList(unpaidEbills);

    @Inject
    protected EbillService() {
        super("EBillService");
    }

    public String markAsPaid(Ebill ebill, @Nullable Reason reason) {
        final JsonBuilder params = new JsonBuilder();
        params.put("BillId", ebill.billId);
        // The Reason key is left out when no reason is given.
        if (reason != null) {
            params.put("Reason", reason.value);
        }
        try {
            // Returns the response's "Message" string; a JSON parse failure is rethrown as an
            // UncheckedException.
            return JsonUtils.parseObject(postTextWith(null, "MarkAsPaid", params)).getString("Message");
        }
        catch (JSONException ex) {
            throw new UncheckedException(ex);
        }
        finally {
            // Runs whether the post succeeded or threw.
            unpaidRequest.executeAndGet();
        }
    }

    public PayEbillResponse payEbill(JsonBuilder payment) {
        try {
            PayEbillResponse response = fromJson(postTextWith(null, "PayEBill", payment), PayEbillResponse.class);
            // Any severity other than exactly "Info", including null, raises a ServiceException
            // with the response details.
            if (!"Info".equals(response.messageSeverity)) {
                throw new ServiceException(response.details);
            }
            return response;
        }
        finally {
            unpaidRequest.executeAndGet();
        }
    }

    public boolean isEBillEnabled() {
        // isCompleted is checked first, so settings is not dereferenced before it has loaded.
        return settingsRequest.isCompleted() && settings.isEBillEnabled && !eBillServiceDown;
    }

    public final VoidTask settingsRequest = new VoidTask() {
        EbillSettingsResponse response;
        @Override
        protected void doRun() {
            response = MwRestClient.fromJson(EbillService.this.getText(null, "Settings"), EbillSettingsResponse.class);
        }
        @Override
        protected void onSuccessCallback() {
            // Both fields are written together, and only when the request succeeds.
            eBillServiceDown = response.isEBillServiceDown;
            settings = response.settings;
        }
    };

    public final VoidTask unpaidRequest = new VoidTask() {
        UnpaidEBillsResponse response;
        @Override
        protected void doRun() {
            response = MwRestClient.fromJson(EbillService.this.getText(null, "EBills/Unpaid"), UnpaidEBillsResponse.class);
        }
        @Override
        protected void onSuccessCallback() {
            // Clearing and then adding replaces the list, so ebills reflects only the latest
            // response.
            unpaidEbills.clear();
            unpaidEbills.addAll(response.unpaidEBills);
        }
    };
}
