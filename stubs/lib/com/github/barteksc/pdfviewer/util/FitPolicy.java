// Stand-in for local runs: the barteksc PDF viewer is not served; only what PdfViewActivity calls.
package com.github.barteksc.pdfviewer.util;

/** How pages are scaled: WIDTH fits each page to the view width. */
public enum FitPolicy {
    /**
     * The library also offers HEIGHT and BOTH.
     */
    WIDTH
}
