/*
 * A progress-controlled task that downloads a document through its runnable's service and then
 * shares the file as output.pdf.
 */
package com.cylavel.mfm.edocs;

import java.io.File;

import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.util.CurrencyFormatUtils;

class OpenPdfTask extends ServiceProgressController {
    final OpenPdfRunnable runnable;
    private File file;

    OpenPdfTask(OpenPdfRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void execute() {
        file = runnable.service.buildUrl(runnable.documentId);
    }

    @Override
    protected void onSuccess() {
        // Relies on execute having stored file before success is reported.
        CurrencyFormatUtils.shareFile(file, "output.pdf");
    }
}
