/*
 * Statements list screen backed by StatementsService, with section headers produced by the
 * month-year date format, so statements that share a formatted value share one header.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import java.util.Date;

public class StatementsFragment extends EdocsListFragment {

    public StatementsFragment() {
        super(R.layout.edocs_statements_fragment, UiRegions.edocsTabRegion3, StatementsService.class);
    }

    @Override
    protected String formatSectionDate(Date date) {
        return DateFormats.monthYearFormat.format(date);
    }
}
