// Stand-in for local runs: the barteksc PDF viewer is not served; only what PdfViewActivity calls.
package com.github.barteksc.pdfviewer.listener;

/** Told the 0-based page at the top of the view and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
