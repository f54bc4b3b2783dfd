/*
 * Base screen for one kind of electronic document list; each subclass picks the layout, UI region,
 * EdocsService subclass and how issue dates become section headers. onViewReady wires the
 * RecyclerView, pull-to-refresh and two load-more buttons to the service's refreshTask and
 * loadMoreTask. onLoadData then reads the task state, documentsView and hasMore to switch between
 * error, empty and list views, and it rebuilds the adapter. Each document row opens its PDF either
 * in PdfViewActivity or through OpenPdfRunnable, which downloads and shares the file.
 */
package com.cylavel.mfm.edocs;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.mfm.PdfViewActivity;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityAwareLayoutManager;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.edocs.json.Edocument;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import roboguice.inject.InjectView;

public abstract class EdocsListFragment extends EmptyStateFragment {

    private static final String OPEN_PDF_EVENT = "OPEN_PDF";

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.emptyRoot)
    private View emptyRoot;

    @InjectView(R.id.emptyRootLoadMore)
    private View emptyRootLoadMore;

    @InjectView(R.id.emptyRootLoadMoreButton)
    private View emptyRootLoadMoreButton;

    /**
     * This button lives inside the adapter footer, so it is looked up in onViewReady rather than
     * injected.
     */
    private View loadMoreButtonContent;

    private final EdocsService service;

    EdocsListFragment(@LayoutRes int layoutRes, UiRegion region, Class<? extends EdocsService> serviceClazz) {
        super(layoutRes, region, R.string.errorLoadingStatements);
        // The service is resolved from the injector by class, so the list state lives in the
        // service and not in the fragment.
        service = Android.injector.getInstance(serviceClazz);
    }

    @Override
    protected void onViewReady(final View view) {
        final AccessibilityAwareLayoutManager layoutManager = new AccessibilityAwareLayoutManager(getActivity(), recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        final EdocsListAdapter adapter = new EdocsListAdapter(getActivity());
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, adapter, emptyView);
        // Pull-to-refresh only starts the service task; onLoadData reads the task state to update
        // the views.
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                service.refreshTask.executeAndGet();
            }
        });

        final View loadMoreView = ViewListeners.inflateAndPrepareAttached(R.layout.load_more_button, null);
        loadMoreButtonContent = loadMoreView.findViewById(R.id.loadMoreButtonContent);
        // The load-more button is added as an adapter footer, so it appears after the last
        // document.
        adapter.addFooter(loadMoreView);
        ViewListeners.setOnClickListener(loadMoreButtonContent, new Runnable() {
            @Override
            public void run() {
                // Hiding the button first stops repeated taps while loadMoreTask runs; onLoadData
                // decides whether it shows again.
                ViewUtils.setVisible(loadMoreButtonContent, false);
                service.loadMoreTask.executeAndGet();
            }
        });
        ViewListeners.setOnClickListener(emptyRootLoadMoreButton, new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisible(emptyRootLoadMore, false);
                service.loadMoreTask.executeAndGet();
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // The spinner stays on while either task has a pending run.
        refreshLayout.setRefreshing(BackgroundTask.anyPending(service.refreshTask, service.loadMoreTask));
        // isRetryable is true only when refreshTask has an error and has not completed. In that
        // case the error is shown, and once no refresh is pending only the empty views stay
        // visible.
        if (isRetryable()) {
            showError(service.refreshTask.getError());
            if (!service.refreshTask.hasPending()) {
                ViewUtils.setVisible(emptyRoot, true);
                ViewUtils.setVisible(emptyView, true);
                ViewUtils.setVisible(emptyRootLoadMore, false);
                ViewUtils.setVisible(recyclerView, false);
            }
        } else if (service.refreshTask.isCompleted()) {
            final EdocsListAdapter adapter = (EdocsListAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
            final boolean collectionEmpty = CollectionHelper.isEmptyOrNull(service.documentsView);
            final boolean canLoadMore = service.hasMore
                    && (!service.refreshTask.hasPending() || !service.loadMoreTask.hasPending());
            // Either the empty root or the list is visible, and the matching load-more control is
            // shown. For example, an empty list with hasMore true and no pending task shows
            // emptyRootLoadMore and hides the footer button.
            ViewUtils.setVisible(emptyRoot, collectionEmpty);
            ViewUtils.setVisible(emptyView, collectionEmpty);
            ViewUtils.setVisible(recyclerView, !collectionEmpty);
            ViewUtils.setVisible(emptyRootLoadMore, collectionEmpty && canLoadMore);
            ViewUtils.setVisible(loadMoreButtonContent, !collectionEmpty && canLoadMore);
            // Items are rebuilt from scratch on each load, so the adapter does not keep rows from
            // an earlier list.
            adapter.clearItems();
            if (collectionEmpty) {
                // The cleared adapter is notified explicitly here because populateAdapter is
                // skipped.
                adapter.notifyDataSetChanged();
            }
            else {
                populateAdapter(adapter, service.documentsView);
            }
            // A refresh error is reported in preference to a load-more error, and at most one
            // message is shown.
            if (service.refreshTask.getError() != null) {
                ((MfmActivity) getActivity()).showErrorResource(service.refreshTask, R.string.edocsErrorObtainingDocuments);
            }
            else if (service.loadMoreTask.getError() != null) {
                ((MfmActivity) getActivity()).showErrorResource(service.loadMoreTask, R.string.edocsErrorObtainingDocuments);
            }
        }
    }

    /**
     * Turns documents into a flat item list in input order and inserts a header item the first
     * time each formatted section date appears. For example, documents whose headers come out A,
     * A, B give header A, doc, doc, header B, doc. If the headers came out A, B, A, the third
     * document would follow header B, because header A is not repeated.
     */
    private void populateAdapter(SectionAdapter adapter, List<? extends Edocument> documents) {
        final Collection<SectionAdapter.SectionItem> items = new ArrayList<>();
        final Collection<String> accumulatedHeaderDates = new HashSet<>();
        // The analytics label is read once and captured by the open actions of every row.
        final String label = UserInteractionTracker.getViewRegionLabel(refreshLayout);
        for(final Edocument doc : documents) {
            final String header = formatSectionDate(doc.issueDate);
            if(!accumulatedHeaderDates.contains(header)) {
                accumulatedHeaderDates.add(header);
                items.add(
                        new SectionAdapter.SectionItem() {
                            @Override
                            public SectionAdapter.ItemViewType getItemType() {
                                return SectionAdapter.ItemViewType.HEADER_ITEM;
                            }

                            @Override
                            public Object getPayload() {
                                return header;
                            }
                        }
                );
            }
            items.add(
                    new EdocsItem() {
                        @Override
                        public SectionAdapter.ItemViewType getItemType() {
                            return SectionAdapter.ItemViewType.LIST_ITEM;
                        }

                        @Override
                        public Object getPayload() {
                            return doc;
                        }

                        @Override
                        public Runnable getOpenAction() {
                            // With the in-app viewer enabled, the row records the event itself and
                            // passes PdfViewActivity a supplier, so the download waits until the
                            // supplier's get is called.
                            if (ResourceConstants.PDF_VIEWER) {
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsFacade.trackSimpleEvent(label, "USER_INTERACTION", OPEN_PDF_EVENT);
                                        ActivityNavigator
                                                .create()
                                                .putExtra(PdfViewActivity.titleKey, doc.getDescription())
                                                .putExtra(PdfViewActivity.documentKey, new DocumentFileSupplier(service, doc.documentId))
                                                .start(PdfViewActivity.class);
                                    }
                                };
                            }
                            // Otherwise OpenPdfRunnable records the event under label, then
                            // downloads and shares the file.
                            return openPdfAction(service, doc.documentId, label);
                        }

                        @Override
                        public Runnable getSilentOpenAction() {
                            // A null analytics key makes OpenPdfRunnable skip the event, so the
                            // status icon opens the file without tracking.
                            return openPdfAction(service, doc.documentId, null);
                        }
                    }
            );
        }
        adapter.addItems(items);
    }

    /**
     * Static, so the extra holds only the service and the document id and no reference to the
     * fragment. Both get and getFile download through buildUrl, which reuses a cached file while
     * it still exists.
     */
    private static class DocumentFileSupplier implements Supplier {

        final EdocsService service; final String documentId;

        @Override
        public Object get() {
            return getFile();
        }

        DocumentFileSupplier(EdocsService service, String documentId) {
            this.service = service;
            this.documentId = documentId;
        }

        public File getFile() {
            return service.buildUrl(documentId);
        }
    }

    /**
     * Sets how finely documents are grouped: documents whose formatted strings are equal share one
     * header.
     */
    protected abstract String formatSectionDate(Date date);

    @Override
    protected boolean isRetryable() {
        // A completed refresh is never retryable, even when it has an error; onLoadData reports
        // that error through the activity instead.
        return !service.refreshTask.isCompleted() && service.refreshTask.getError() != null;
    }

    private static Runnable openPdfAction(final EdocsService service, final String documentId, final String analyticsKey) {
        return new OpenPdfRunnable(analyticsKey, service, documentId);
    }
}
