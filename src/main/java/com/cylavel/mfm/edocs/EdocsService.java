/*
 * Shared base for the statement and tax document services. It owns the two load tasks that the
 * subclass's createLoader builds, along with the document list and paging state those tasks
 * update. fetchJson sends a StartDate query and parses the JSON reply. buildUrl downloads one
 * document into a temp file and caches that file per document id.
 */
package com.cylavel.mfm.edocs;

import com.google.common.collect.Lists;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.edocs.json.Edocument;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.joda.time.LocalDate;

abstract class EdocsService extends MwRestClient {
    private static final Log2 logger = Log2.LogFactory.create();

    /**
     * Static, so every service subclass passes the same lock object to getText.
     */
    private static final Object lock = new Object();

    @Inject
    MemberSettings accountSettings;

    final VoidTask refreshTask;
    final VoidTask loadMoreTask;
    final List<Edocument> documents = new ArrayList<>();
    /**
     * Read-only view handed to the UI; changes to documents show through it.
     */
    final List<Edocument> documentsView = Collections.unmodifiableList(documents);
    LocalDate startDate;
    boolean hasMore;

    private final Map<String, File> fileCache = new ConcurrentHashMap<>();

    EdocsService() {
        super("EDocumentsService");
        // refreshTask loads from the stored start date, while loadMoreTask moves that date back
        // first, as each subclass's loader decides.
        refreshTask = createLoader(true);
        loadMoreTask = createLoader(false);
    }

    File buildUrl(String documentId) {
        File file = fileCache.get(documentId);
        // A cached entry is reused only while its file still exists; otherwise the document is
        // downloaded again.
        if (file == null || !file.exists()) {
            try {
                final byte[] fileBytes = getBytes(null, "DocumentFileById?id=" + LangUtils.urlEncode(documentId));
                file = Android.createTempFile();
                FileUtils.copyInputStreamToFile(new ByteArrayInputStream(fileBytes), file);
                fileCache.put(documentId, file);
            } catch (Exception ex) {
                logger.error(ex, "Cannot download pdf with {} documentId", documentId);
                // Removes any partly written temp file before rethrowing as an unchecked
                // exception.
                FileUtils.deleteQuietly(file);
                throw new RuntimeException(ex);
            }
        }
        return file;
    }

    abstract VoidTask createLoader(boolean fromScratch);

    <T> T fetchJson(String startDate, String url, Class<T> resultType) {
        final List<BasicNameValuePair> params = Lists.newArrayList(new BasicNameValuePair("StartDate", startDate));
        // For example, url Statements with start date 2019-12-01 requests
        // Statements?StartDate=2019-12-01.
        return fromJson(getText(lock, url + '?' + URLEncodedUtils.format(params, "UTF-8")), resultType);
    }
}
