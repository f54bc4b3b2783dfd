/*
 * Builds lookup maps from normalized target names to help documents and to single sections, parsed
 * from the HowItWorks.txt environment property. Without that property both maps are empty, so
 * every lookup misses; a malformed text makes the parser throw out of the constructor.
 */
package com.cylavel.mfm.how_it_works;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.iws.IwsScoped;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@IwsScoped
class HowItWorksIndex {
    @Inject
    private HowItWorksIndex(Environment2 environment2) {
        String text = environment2.getProperty("HowItWorks.txt", null);
        if (text == null) {
            pagesByTarget = Collections.emptyMap();
            sectionsByTarget = Collections.emptyMap();
        }
        else {
            HowItWorksParser parser = new HowItWorksParser();
            Iterable<HowItWorksDocument> documents = parser.parse(text);

            Map<String, HowItWorksDocument> pagesByTarget = new HashMap<String, HowItWorksDocument>();
            Map<String, HowItWorksSection> sectionsByTarget = new HashMap<String, HowItWorksSection>();
            // Later documents and sections overwrite earlier ones that share a normalized target,
            // since HashMap.put replaces the value.
            for (HowItWorksDocument document : documents) {
                for (String target : document.targetNamesView)
                    pagesByTarget.put(TextUtils2.normalize(target), document);
                for (HowItWorksSection section : document.sectionsView) {
                    for (String target : section.targetNamesView)
                        sectionsByTarget.put(TextUtils2.normalize(target), section);
                }
            }
            // Both fields end up as read-only maps and neither is ever null.
            this.pagesByTarget = Collections.unmodifiableMap(pagesByTarget);
            this.sectionsByTarget = Collections.unmodifiableMap(sectionsByTarget);
        }
    }

    @Nonnull
    final Map<String, HowItWorksDocument> pagesByTarget;
    @Nonnull
    final Map<String, HowItWorksSection> sectionsByTarget;
}
