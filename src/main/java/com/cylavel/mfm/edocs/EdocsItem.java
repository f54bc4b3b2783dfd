/*
 * A section list entry that also gives a normal and a silent action for opening its document.
 */
package com.cylavel.mfm.edocs;

import com.cylavel.mfm.ui.SectionAdapter;

public interface EdocsItem extends SectionAdapter.SectionItem {
    Runnable getOpenAction();
    Runnable getSilentOpenAction();
}
