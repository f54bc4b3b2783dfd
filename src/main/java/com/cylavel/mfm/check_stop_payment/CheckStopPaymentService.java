/*
 * A member-scoped REST client for check stop payments. requestSettings fetches the settings text,
 * then buildUrl parses it on the main thread into the reason and eligible account id lists, and
 * the caller waits until that is done. Callers read the lists through the read-only views reasons
 * and accountIds. stopCheckPayment posts one request and turns the reply into a StopPaymentResult.
 */
package com.cylavel.mfm.check_stop_payment;

import androidx.annotation.Nullable;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.JsonUtils;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.auth.MemberScoped;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MemberScoped
public class CheckStopPaymentService extends MwRestClient {
    private final List<String> reasonList = new ArrayList<String>();
    /**
     * Read-only views over the private lists, so callers see each reload's contents through the
     * same field and cannot change them.
     */
    public final List<String> reasons = Collections.unmodifiableList(reasonList);

    private final List<String> accountIdList = new ArrayList<String>();
    public final List<String> accountIds = Collections.unmodifiableList(accountIdList);

    @Inject
    private CheckStopPaymentService() {
        super("CheckStopService");
    }

    /**
     * The outcome of one stop request, built only by stopCheckPayment.
     */
    public static class StopPaymentResult {
        public final boolean succeeded;
        public final String message;

        private StopPaymentResult(boolean succeeded, String message) {
            this.succeeded = succeeded;
            this.message = message;
        }
    }

    public StopPaymentResult stopCheckPayment(final String accountId, final String amount, final String checkNum, @Nullable final String payeeName, final String reason) throws JSONException {
        JsonBuilder jb = new JsonBuilder();

        jb.put("AccountId", (CharSequence) accountId);
        jb.put("Amount", (CharSequence) amount);
        jb.put("CheckNumber", (CharSequence) checkNum);
        jb.put("Reason", (CharSequence) reason);

        // PayeeName is left out of the body when it is blank, matching the optional payee field.
        if (StringUtils.isNotBlank(payeeName)) {
            jb.put("PayeeName", (CharSequence) payeeName);
        }

        JSONObject jo = JsonUtils.parseObject(postTextWith(ServiceStatus.CHECK_STOP_PAYMENT_STOPPING_CHECK_PAYMENT, "Stop", jb));

        // Only a code equal to "ok", ignoring case (for example "OK"), counts as success; any
        // other code, or a null one, gives false.
        boolean ok = "ok".equalsIgnoreCase(JsonUtils.getString(jo, "ErrCode"));

        String message = JsonUtils.getString(jo, "Message");

        return new StopPaymentResult(ok, message);
    }

    public void requestSettings() {
        final String settings = getText(null, "Settings");

        // The lists are changed on the main thread, where onRefreshViews reads them; waiting here
        // means that when the load task finishes, the lists are already filled.
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                buildUrl(settings);
            }
        });
    }

    /**
     * Each list is cleared just before it is refilled. If "Reasons" parses but "AccountIds" fails,
     * the reasons already hold the new values while the account ids keep the old ones, and the
     * JSONException is rethrown as an IllegalStateException.
     */
    private void buildUrl(String settings) {
        try {
            JSONObject settingsObject = new JSONObject(settings).getJSONObject("Settings");

            JSONArray reasonsArray = settingsObject.getJSONArray("Reasons");

            reasonList.clear();
            for (int i = 0; i < reasonsArray.length(); i++) {
                reasonList.add(reasonsArray.getString(i));
            }

            JSONArray accountIdsArray = settingsObject.getJSONArray("AccountIds");

            accountIdList.clear();
            for (int i = 0; i < accountIdsArray.length(); i++) {
                accountIdList.add(accountIdsArray.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
