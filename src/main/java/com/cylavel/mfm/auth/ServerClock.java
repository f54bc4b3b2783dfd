/*
 * Estimates server time by storing the server time at sync minus the local elapsed time. Later
 * reads add the current elapsed time back. For example, a reply of 12:00:00 at elapsed 5000 ms is
 * stored as 11:59:55, and a read at elapsed 8000 ms gives 12:00:03. Both getters sync lazily on
 * first use.
 */
package com.cylavel.mfm.auth;

import android.os.SystemClock;

import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import org.joda.time.DateTime;

@IwsScoped
public class ServerClock {

    @Inject
    private Settings2 iwsConfig;

    private volatile DateTime serverTime;

    public synchronized void syncServerTime() {
        String time =
                new HttpRequest(TextUtils2.concat(iwsConfig.middlewareUrl, MwRestClient.apiVersion() + "/rest/time"))
                        .setMediaType(HttpRequest.JSON)
                        .setMethod(HttpMethod.GET)
                        .execute().body.text();
        // Takes the UtcNow field from the JSON reply and turns blank text into null.
        time = StringUtils.stripToNull(JsonUtils.getValue(time, "UtcNow"));
        serverTime = DateTime.parse(time).minus(SystemClock.elapsedRealtime());
    }

    synchronized String getServerTimeString() {
        if (serverTime == null) {
            syncServerTime();
        }
        return serverTime.plus(SystemClock.elapsedRealtime()).toString();
    }

    /**
     * Unlike getServerTimeString, this method takes no lock and adds the elapsed value the caller
     * passes instead of the current clock. It relies on serverTime being volatile for visibility.
     */
    public long getServerTimeMillis(long elapsedMs) {
        if (serverTime == null) {
            syncServerTime();
        }
        return serverTime.plus(elapsedMs).getMillis();
    }

}
