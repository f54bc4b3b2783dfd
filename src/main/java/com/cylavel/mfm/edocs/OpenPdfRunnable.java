/*
 * A click action that can record an open-PDF analytics event and then starts an OpenPdfTask, which
 * downloads the document and shares it.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.mfm.analytics.AnalyticsFacade;

final class OpenPdfRunnable implements Runnable {
    final String analyticsKey;
    final EdocsService service;
    final String documentId;

    OpenPdfRunnable(String analyticsKey, EdocsService service, String documentId) {
        this.analyticsKey = analyticsKey;
        this.service = service;
        this.documentId = documentId;
    }

    @Override
    public void run() {
        // A null key means a silent open with no event.
        if (analyticsKey != null) {
            AnalyticsFacade.trackSimpleEvent(analyticsKey, "USER_INTERACTION", "OPEN_PDF");
        }
        new OpenPdfTask(this).start();
    }
}
