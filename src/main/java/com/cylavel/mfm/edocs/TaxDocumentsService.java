/*
 * Loads tax document lists for the member. Each run takes its start date from the tax documents
 * part of the edocs settings and fetches the TaxDocuments endpoint. On success it swaps the result
 * into the shared document list and the hasMore flag.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.edocs.json.TaxDocument;
import com.cylavel.mfm.edocs.json.TaxDocumentsResponse;
import com.cylavel.mfm.user_settings.json.EdocsSettings;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
class TaxDocumentsService extends EdocsService {

    @Inject
    private TaxDocumentsService() {
    }

    @Override
    VoidTask createLoader(boolean fromScratch) {
        return new VoidTask() {
            List<TaxDocument> taxDocuments;
            boolean hasMore;

            @Override
            protected void doRun() {
                EdocsSettings settings = accountSettings.getEdocsSettings();
                // The settings date is used only on the first run; later runs keep the stored
                // date, and missing settings give an empty result with no request.
                if (startDate == null) {
                    if (settings == null) {
                        taxDocuments = Collections.emptyList();
                        hasMore = false;
                        return;
                    }
                    startDate = settings.taxDocuments.startDate;
                }
                if (!fromScratch && settings != null) {
                    // Only load-more moves the date back; for example, 2021-01-01 with
                    // loadMoreMonths 12 becomes 2020-01-01, and that date stays for later runs.
                    startDate = startDate.minusMonths(settings.taxDocuments.loadMoreMonths);
                }
                TaxDocumentsResponse response = fetchJson(startDate.toString(), "TaxDocuments", TaxDocumentsResponse.class);
                taxDocuments = response.taxDocuments;
                hasMore = response.hasMore;
            }

            @Override
            protected void onSuccessCallback() {
                // Clearing before addAll makes the list hold exactly this response's tax
                // documents.
                TaxDocumentsService.this.documents.clear();
                TaxDocumentsService.this.documents.addAll(taxDocuments);
                TaxDocumentsService.this.hasMore = hasMore;
            }
        };
    }
}
