// Stand-in for the LivePerson chat SDK (not served on Maven Central), for local runs.
package com.liveperson.mobile.android.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes; the stand-in has no connection to resume.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
