/*
 * Holds one parsed help document: its title, the target names that open it whole, and its ordered
 * sections, filled by the parser through the package-private lists and read elsewhere through the
 * unmodifiable views.
 */
package com.cylavel.mfm.how_it_works;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HowItWorksDocument {
    final List<String> targetNames = new ArrayList<String>();
    public final List<String> targetNamesView = Collections.unmodifiableList(targetNames);

    public final String title;

    final List<HowItWorksSection> sections = new ArrayList<HowItWorksSection>();
    public final List<HowItWorksSection> sectionsView = Collections.unmodifiableList(sections);

    public HowItWorksDocument(String title) {
        this.title = title;
    }
}
