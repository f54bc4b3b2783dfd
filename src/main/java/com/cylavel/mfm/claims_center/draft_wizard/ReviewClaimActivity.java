/*
 * Final review screen of the claim wizard: it lists the transactions chosen for the draft with
 * their count and disputed total, and lets the user add more, cancel, or submit. onPreCreate wires
 * the views and, on first creation only, resets the submitter and starts loading the draft.
 * onRefreshViews then rebuilds the whole screen from the shared ClaimDraft and from the loading
 * and error state of draftLoader and submitter. After submit, the confirmation screen opens with
 * the draft's case id, and pull-to-refresh reloads the draft.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.ClaimDraftLoader;
import com.cylavel.mfm.claims_center.ClaimSubmitter;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.location.LocationSource;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ReviewClaimActivity extends MfmActivity {
    @Inject
    private ClaimDraft draft;
    @Inject
    private ClaimSubmitter submitter;
    @Inject
    private ClaimDraftLoader draftLoader;
    @Inject
    private LocationSource clock;

    @InjectView(R.id.reviewClaimsTransactionsRefresh)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.claimReasonName)
    private TextView reasonName;
    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(R.id.cancelClaimButton)
    private Button cancelButton;
    @InjectView(R.id.continueClaimButton)
    private Button continueButton;
    @InjectView(R.id.addAnotherTransactionButton)
    private Button addTransactionButton;
    @InjectView(R.id.transactionsCount)
    private TextView transactionsCount;
    @InjectView(R.id.transactionsTotalSum)
    private TextView transactionsTotal;

    @InjectView(R.id.emptyRoot)
    private View emptyRoot;

    @InjectView(R.id.contentRoot)
    private View contentRoot;

    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
    @InjectView(R.id.dataRoot)
    private View dataRoot;

    @InjectView(R.id.reviewClaimCollapsingHeader)
    private View collapsingHeader;

    /**
     * Saved with the record so that after recreation onPreCreate picks the title from the last
     * known empty state; onRefreshViews updates the title and announcement only when this flips.
     */
    @RecordManaged
    private boolean noTransactions;

    private ReviewTransactionsAdapter listAdapter;

    public ReviewClaimActivity() {
        super(UiRegions.reviewClaimRegion);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        setContentLayout(R.layout.claims_center_review_claim, 0, R.layout.claims_center_review_claim_appbar_collapsing);

        setTitle(noTransactions ? R.string.claimsCenterTransactionsEmptyTitle : R.string.claimsCenterReviewClaimTitle);

        reasonName.setText(draft.reason.reason);

        // Skipped on recreation so the existing load and submission state is not thrown away.
        if (isFirstCreate()) {
            submitter.reset();
            draftLoader.load();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ReviewTransactionsAdapter(this, draft);
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, listAdapter, emptyView);
        addRecyclerBottomSpacing(recyclerView);

        refreshLayout.setColorSchemeResources(R.color.primary);
        // Pull-to-refresh goes through goBack, which reloads the draft unless a load or submit is
        // already running.
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });

        ViewListeners.setOnClickListener(addTransactionButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(AddTransactionsActivity.class);
            }
        });

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                new CancelWizardDialog().show();
            }
        });

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                // The draft takes the current location from clock right before submit, and the
                // confirmation screen is opened only from the runnable chained with then().
                draft.location = clock.getLocation();
                submitter.submit().then(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.startActivity(ClaimSubmittedActivity.class, draft.caseId);
                    }
                });
            }
        });
    }

    @Override
    protected void onRefreshViews() {
        // The spinner stays on while either the draft load or the submission is in progress.
        refreshLayout.setRefreshing(draftLoader.isLoading() || submitter.isLoading());

        boolean newNoTransactionsState = !draft.hasTransactions();

        // Compared with the saved flag so the title change and accessibility announcement happen
        // once per transition, not on every refresh.
        if (noTransactions != newNoTransactionsState) {
            noTransactions = newNoTransactionsState;

            setTitle(noTransactions ? R.string.claimsCenterTransactionsEmptyTitle : R.string.claimsCenterReviewClaimTitle);

            AccessibilityUtils.announce(contentRoot,
                    Android.getText(noTransactions ? R.string.claimsCenterTransactionsEmptyNotify : R.string.claimsCenterReviewClaimTitle));
        }

        ViewUtils.setVisible(collapsingHeader, draft.hasTransactions());
        ViewUtils.setVisible(emptyRoot, !draft.hasTransactions());
        ViewUtils.setVisible(dataRoot, draft.hasTransactions());

        continueButton.setEnabled(draft.hasTransactions());
        addTransactionButton.setText(Android.getText(draft.hasTransactions() ? R.string.buttonAddAnotherTransaction : R.string.buttonAddTransaction));

        List<SectionAdapter.SectionItem> newItems = null;
        BigDecimal total = BigDecimal.ZERO;
        List<String> ids;

        // Items are cleared first on every refresh; if the draft is not loaded or has no ids, the
        // list stays empty.
        listAdapter.clearItems();

        ids = draft.getTransactionIds();

        if (draftLoader.isLoaded() && CollectionHelper.isNotEmptyOrNull(ids)) {
            newItems = new ArrayList<>();
            for (final String id : ids) {
                final ClaimDraftTransaction transaction = logLifecycle(id);
                // The total sums the disputed amount stored in draft.transactionsById, not the
                // transaction's own amount; for example, disputed amounts 10.00 and 5.50 give a
                // total of 15.50.
                total = total.add(draft.transactionsById.get(transaction.id).disputedAmount);
                newItems.add(new SectionAdapter.SectionItem() {
                    @Override
                    public Object getPayload() {
                        return transaction;
                    }

                    @Override
                    public SectionAdapter.ItemViewType getItemType() {
                        return SectionAdapter.ItemViewType.LIST_ITEM;
                    }
                });
            }

            listAdapter.addItems(newItems);
        }

        listAdapter.notifyDataSetChanged();

        // Count and plural label both use the number of ids, even when the list was left empty
        // because the draft has not loaded yet.
        transactionsCount.setText(MfmApp.substituteTextWithArg(Android.getPluralString(R.plurals.claimsCenterTransactionAmountLabel, ids.size(), new Object[0]), "transactionAmount", ids.size()));
        transactionsTotal.setText(CurrencyFormatUtils.formatBigDecimalAsCurrency(total));
        CurrencyFormatUtils.setAccessibilityDescription(transactionsTotal, CurrencyFormatUtils.formatBigDecimalAsCurrency(total));

        // A ServiceException from the submitter is shown with an action that reloads the draft,
        // and the error is then cleared so later refreshes start without it.
        if ((submitter.getError() != null) && (submitter.getError() instanceof ServiceException)) {
            MfmApp.showMessageWithAction(submitter.getError().getMessage(),
                new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                }
            );
            submitter.clearError();
        }

        showErrorResource(draftLoader, R.string.claimsCenterOperationError);
        // Submit errors are shown only once the draft has loaded, so a failed load reports only
        // its own error.
        if (draftLoader.isLoaded()) {
            showErrorResource(submitter, R.string.claimsCenterOperationError);
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back is routed to PreferredContactMethodActivity through returnTo instead of the default
        // handling.
        ActivityNavigator.create().returnTo(PreferredContactMethodActivity.class);
    }

    /**
     * Linear search of draft.transactions for the entry whose id matches; returns null when none
     * does.
     */
    private ClaimDraftTransaction logLifecycle(String transactionId) {
        for (ClaimDraftTransaction t : draft.transactions) {
        if (t.id.equals(transactionId)) {
                return t;
            }
        }
        return null;
    }

    private void goBack() {
        // Ignored while a load or submit is running so requests don't overlap; otherwise the draft
        // is reloaded.
        if (draftLoader.isLoading() || submitter.isLoading()) {
            return;
        }

        draftLoader.load();
    }
}
