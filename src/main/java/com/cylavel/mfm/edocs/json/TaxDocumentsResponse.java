/*
 * Response payload holding a list of tax documents and a flag saying whether more exist.
 */
package com.cylavel.mfm.edocs.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class TaxDocumentsResponse extends MwResponse {
    public List<TaxDocument> taxDocuments;
    public boolean hasMore;
}
