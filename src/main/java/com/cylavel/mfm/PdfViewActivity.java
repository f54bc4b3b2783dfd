/*
 * Shows a PDF named through extras. The document extra is a supplier of the file, which a
 * DocumentLoader task reads, and the optional title extra names the screen. onPreCreate starts the
 * loader only on the first create; the loader and current page are RecordManaged fields.
 * onRefreshViews then reacts to the loader: it shows the progress bar while pending, closes on
 * error, and configures the viewer once the file is ready. The share menu item is added only after
 * the viewer loads, so sharing uses the file that was loaded.
 */
package com.cylavel.mfm;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.io.File;

import roboguice.inject.InjectView;

public class PdfViewActivity extends MfmActivity {
    public static final String documentKey = LangUtils.uniqueKey();
    public static final String titleKey = LangUtils.uniqueKey();

    private String title;
    private PDFView pdfView;

    @RecordManaged
    private DocumentLoader documentLoader;

    @RecordManaged
    private int currentPage;

    /**
     * Not recorded, so after recreation the first page change sets the title again without an
     * announcement.
     */
    private boolean pageTitleShown;

    @InjectView(R.id.progressBar) private ProgressBar progressBar;

    public PdfViewActivity() {
        super(UiRegions.pdfViewRegion);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pdf_view_activity);

        // Falls back to the default document title when no title extra is given.
        title = LangUtils.firstNonNull((String) getExtra(titleKey), Android.getString(R.string.pdfDefaultDocumentTitle));
        setTitle(title);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        if (isFirstCreate()) {
            // The document extra must hold a Supplier<File>; the file is fetched from it in doRun.
            documentLoader = new DocumentLoader((Supplier<File>) getExtra(documentKey));
            documentLoader.executeAndGet();
        }
    }

    @Override
    protected void onRefreshViews() {
        // An error takes priority: the dialog is shown and the activity finishes, so the viewer is
        // never loaded.
        if (documentLoader.getError() != null) {
            DialogBuilder.showError(documentLoader.getError(), ViewUtils.finishActivityRunnable);
            finish();
            return;
        }

        ViewUtils.setVisible(progressBar, documentLoader.hasPending());
        // The visibility check means the viewer is configured only once; later refreshes find
        // pdfView visible and skip this block.
        if (documentLoader.isCompleted() && !ViewUtils.isVisible(pdfView)) {
            ViewUtils.setVisible(pdfView, true);
            pdfView.fromFile(documentLoader.file)
            .defaultPage(currentPage)
            .onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                    // The page is zero-based, and the title shows it one-based. For example, page
                    // 2 of 5 in a document titled "Statement" gives "Statement 3 / 5".
                    currentPage = page;
                    setTitle(String.format("%s %s / %s", title, currentPage + 1, pageCount));
                    //Announce the new title on older API levels
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && pageTitleShown) {
                        AccessibilityUtils.announce(pdfView, getTitle());
                    }
                    pageTitleShown = true;
                }
            })
            .enableAnnotationRendering(true)
            .scrollHandle(new DefaultScrollHandle(this))
            .spacing(getResources().getInteger(R.integer.pdfPageSpacing))
            .pageFitPolicy(FitPolicy.WIDTH)
            .load();

            // The share item appears only here, once the file has been loaded into the viewer.
            inflateMenu(R.menu.pdf_view_menu);
        }
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            // Shares the loaded file under the fixed name output.pdf.
            CurrencyFormatUtils.shareFile(documentLoader.file, "output.pdf");
            return true;
        }
        return false;
    }

    private static class DocumentLoader extends VoidTask {
        final Supplier<File> fileSource;
        File file;

        DocumentLoader(Supplier<File> fileSource) {
            this.fileSource = fileSource;
        }

        @Override
        protected void doRun() {
            // file stays null until the supplier returns; onRefreshViews reads it only after
            // isCompleted is true.
            file = fileSource.get();
        }
    }
}
