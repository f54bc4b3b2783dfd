// Stand-in for local runs: the barteksc PDF viewer is not served. Written from what
// PdfViewActivity calls; pages are read and drawn with Apache PDFBox (Robolectric's
// android.graphics.pdf.PdfRenderer can't open a file: it has no native PDF library).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/** Shows the pages of a PDF file one under another, scrolled vertically. */
public class PDFView extends FrameLayout {
    private final ScrollView scrollView;
    private final LinearLayout pages;
    private Configurator config;
    private int pageCount;
    private int currentPage = -1;
    private int renderedWidth;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateCurrentPage);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config != null && w > 0 && w != renderedWidth)
            post(this::render);
    }

    private void render() {
        int width = getWidth();
        if (config == null || width <= 0)
            return;
        renderedWidth = width;
        pages.removeAllViews();
        int spacingPx = (int) (config.spacingDp * getResources().getDisplayMetrics().density);
        try (PDDocument document = Loader.loadPDF(config.file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            pageCount = document.getNumberOfPages();
            for (int i = 0; i < pageCount; i++) {
                // FitPolicy.WIDTH: the page is scaled to the view width.
                BufferedImage page = renderer.renderImage(i, width / document.getPage(i).getCropBox().getWidth());
                int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(pixels, page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = i < pageCount - 1 ? spacingPx : 0;
                pages.addView(image, params);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("PDFView", "Cannot render " + config.file, e);
            return;
        }
        if (pageCount == 0)
            return;
        final int target = Math.min(Math.max(config.defaultPage, 0), pageCount - 1);
        scrollView.post(() -> {
            scrollView.scrollTo(0, pages.getChildAt(target).getTop());
            currentPage = -1;
            setCurrentPage(target);
        });
    }

    private void updateCurrentPage() {
        int y = scrollView.getScrollY();
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            if (pages.getChildAt(i).getTop() <= y) {
                setCurrentPage(i);
                return;
            }
        }
    }

    private void setCurrentPage(int page) {
        if (page == currentPage || pageCount == 0)
            return;
        currentPage = page;
        if (config.scrollHandle != null)
            config.scrollHandle.setPageNum(page + 1);
        if (config.onPageChange != null)
            config.onPageChange.onPageChanged(page, pageCount);
    }

    /** Collects the options for one document; load() shows it. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private DefaultScrollHandle scrollHandle;
        private int spacingDp;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** PDFBox always draws annotations. */
        public Configurator enableAnnotationRendering(boolean enable) {
            // Annotations show here even when false is passed, whereas the library leaves them out
            // unless this is enabled.
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Space between pages in dp. */
        public Configurator spacing(int dp) {
            spacingDp = dp;
            return this;
        }

        /** WIDTH, the only policy, is how render() scales pages. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /**
         * Renders every page at once on the calling thread when the view already has a width,
         * unlike the library, which decodes the document in a background task and draws pages as
         * they come into view.
         */
        public void load() {
            config = this;
            currentPage = -1;
            if (scrollHandle != null && scrollHandle.getParent() == null)
                addView(scrollHandle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            if (getWidth() > 0)
                render();
        }
    }
}
