/*
 * Two static calls that share no state beyond the institution: reset sets its balanceWidgetToken
 * to null, and update sends the widget update broadcast.
 */
package com.cylavel.mfm.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.cylavel.common.android.AppContext;
import com.cylavel.mfm.MfmApp;

/**
 * Keeps the balance widget in step with the settings switch: reset drops the widget's saved
 * token, update asks the app's widgets to redraw.
 */
public class FeatureSync {

    private FeatureSync() {
    }

    public static void reset() {
        MfmApp.getInstitution().balanceWidgetToken = null;
    }

    public static void update() {
        // setPackage limits delivery to receivers in this app's own package, and no widget ids are
        // attached to the intent.
        AppContext.application.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(AppContext.application.getPackageName()));
    }
}
