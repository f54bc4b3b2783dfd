/*
 * Tax document list screen backed by TaxDocumentsService, with section headers produced by the
 * year date format, so documents that share a formatted year share one header.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import java.util.Date;

public class TaxDocumentsFragment extends EdocsListFragment {

    public TaxDocumentsFragment() {
        super(R.layout.edocs_tax_documents_fragment, UiRegions.edocsTabRegion2, TaxDocumentsService.class);
    }

    @Override
    protected String formatSectionDate(Date date) {
        return DateFormats.yearFormat.format(date);
    }
}
