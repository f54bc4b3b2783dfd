/*
 * Foreground service that does nothing but hold an ongoing notification while it runs. The static
 * start and stop methods send intents tagged with private action keys. onStartCommand either posts
 * the notification and enters the foreground, or leaves the foreground and stops itself. A static
 * flag records whether start was sent, so repeated start calls, or stop calls without a start,
 * send nothing.
 */
package com.cylavel.mfm;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

public class KeepAppProcessAliveService extends Service {
    private static final String START_ACTION = LangUtils.uniqueKey();
    private static final String STOP_ACTION = LangUtils.uniqueKey();
    private static final int NOTIFICATION_ID = LangUtils.nextId();

    /**
     * Static, so it tracks requests for the whole process rather than for one service instance. It
     * is set when the start intent is sent, not when the service actually reaches the foreground.
     */
    private static boolean foregroundStarted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored.
        if(intent != null) {
            if(intent.getAction().equals(START_ACTION)) {
                // The notification channel must exist before the builder uses it on API 26 and
                // above, so it is ensured first.
                String channel = CurrencyFormatUtils.ensureNotificationChannel(this, Android.getString(R.string.keepAppProcessAliveServiceContentText), 0);
                Notification notification = new NotificationCompat.Builder(this, channel)
                        .setSmallIcon(R.drawable.launcher_icon)
                        .setContentTitle(getText(R.string.app_name))
                        .setContentText(getText(R.string.keepAppProcessAliveServiceContentText))
                        .setOngoing(true)
                        .build();
                // On API 26 and above, this must follow soon after startForegroundService, which
                // start reaches through MfmApplication.
                startForeground(NOTIFICATION_ID, notification);
            } else if(intent.getAction().equals(STOP_ACTION)) {
                stopForeground(true);
                stopSelf();
            }
        }
        // Not sticky: if the system kills the service, it is not recreated until an intent is sent
        // again.
        return START_NOT_STICKY;
    }

    public static void start(MfmApplication application) {
        if(!foregroundStarted) {
            Intent startIntent = new Intent(application, KeepAppProcessAliveService.class);
            startIntent.setAction(START_ACTION);
            // Goes through MfmApplication's override, which falls back to startService below API
            // 26.
            application.startForegroundService(startIntent);
            foregroundStarted = true;
        }
    }

    public static void stop(MfmApplication application) {
        if(foregroundStarted) {
            Intent stopIntent = new Intent(application, KeepAppProcessAliveService.class);
            stopIntent.setAction(STOP_ACTION);
            // The stop request goes through stopService, which ends the service and removes its
            // notification.
            application.stopService(stopIntent);
            foregroundStarted = false;
        }
    }
}
