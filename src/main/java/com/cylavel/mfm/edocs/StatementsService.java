/*
 * Loads statement lists for the member. Each task run works out a start date from the edocs
 * settings and fetches the Statements endpoint from that date. On success it replaces the shared
 * document list and the hasMore flag.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.edocs.json.Statement;
import com.cylavel.mfm.edocs.json.StatementsResponse;
import com.cylavel.mfm.user_settings.json.EdocsSettings;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
class StatementsService extends EdocsService {

    @Inject
    private StatementsService() {
    }

    @Override
    VoidTask createLoader(final boolean fromScratch) {
        return new VoidTask() {
            List<Statement> statements;
            boolean hasMore;

            @Override
            protected void doRun() {
                EdocsSettings settings = accountSettings.getEdocsSettings();
                // With no settings and no date chosen yet, the run ends with an empty list and
                // hasMore false instead of fetching.
                if (startDate == null) {
                    if (settings == null) {
                        statements = Collections.emptyList();
                        hasMore = false;
                        return;
                    }
                    startDate = settings.statements.startDate;
                }
                if (!fromScratch && settings != null) {
                    // Load-more moves the shared start date back before fetching; for example,
                    // 2020-06-01 with loadMoreMonths 6 becomes 2019-12-01.
                    startDate = startDate.minusMonths(settings.statements.loadMoreMonths);
                }
                StatementsResponse response = fetchJson(startDate.toString(), "Statements", StatementsResponse.class);
                statements = response.statements;
                hasMore = response.hasMore;
            }

            @Override
            protected void onSuccessCallback() {
                // The list is replaced with the response's statements, not appended to.
                StatementsService.this.documents.clear();
                StatementsService.this.documents.addAll(statements);
                StatementsService.this.hasMore = hasMore;
            }
        };
    }
}
