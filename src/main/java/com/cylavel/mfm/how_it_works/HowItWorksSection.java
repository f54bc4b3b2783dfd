/*
 * Holds one section of a document: an optional title, a body shown in a web view, a link back to
 * its document, and target names that open the pager directly at it.
 */
package com.cylavel.mfm.how_it_works;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HowItWorksSection {
    public final HowItWorksDocument document;
    public final String title;
    public final String body;

    final List<String> targetNames = new ArrayList<String>();
    public final List<String> targetNamesView = Collections.unmodifiableList(targetNames);

    HowItWorksSection(HowItWorksDocument document, String title, String body) {
        this.document = document;
        this.title = title;
        this.body = body;
    }
}
