// Stand-in for local runs: the barteksc PDF viewer is not served; only what PdfViewActivity calls.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A small label over the right edge of the viewer showing the current page number. */
public class DefaultScrollHandle extends TextView {
    /**
     * A fixed label only; the library's handle can also be dragged to scroll through the document.
     */
    public DefaultScrollHandle(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
