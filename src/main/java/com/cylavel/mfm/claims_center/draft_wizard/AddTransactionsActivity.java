/*
 * Drives the wizard step where the user picks transactions to include in a claim draft. The
 * injected ClaimDraft is the shared state: its reason labels the screen, its transaction list
 * feeds the recycler adapter, and its canContinue rule enables the continue button. onPreCreate
 * wires the views and listeners, and on first creation it restores the loader and submitter and
 * starts a load. onRefreshViews then redraws everything from the current loader, submitter and
 * draft state. Continuing submits the draft and then opens the claim details step.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.DraftSubmitter;
import com.cylavel.mfm.claims_center.TransactionLoader;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.claims_center.json.FlowType;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AddTransactionsActivity extends MfmActivity {
  public AddTransactionsActivity() {
    super(UiRegions.addTransactionsRegion);
  }

  @InjectView(R.id.disputableTransactionsRefresh)
  private SwipeRefreshLayout disputableTransactionsRefresh;
  @InjectView(R.id.contentView)
  private LinearLayout contentView;
  @InjectView(R.id.recyclerView)
  private RecyclerView recyclerView;
  @InjectView(R.id.emptyRoot)
  private View emptyRoot;
  @InjectView(android.R.id.empty)
  private EmptyView emptyView;
  @InjectView(R.id.claimReasonName)
  private TextView claimReasonName;
  @InjectView(R.id.cancelClaimButton)
  private Button cancelClaimButton;
  @InjectView(R.id.continueClaimButton)
  private Button continueClaimButton;

  @Inject
  private ClaimDraft claimDraft;
  @Inject
  private TransactionLoader transactionLoader;
  @Inject
  private DraftSubmitter draftSubmitter;

  /**
   * Built in onPreCreate from the draft; onRefreshViews uses it without a null check, so it relies
   * on onPreCreate having run first.
   */
  private SelectTransactionsAdapter transactionAdapter;

  @Override
  protected void onPreCreate(Bundle savedInstanceState) {
    setContentLayout(R.layout.claims_center_add_transactions, 0, R.layout.claims_center_add_transactions_appbar_collapsing);
    setTitle(R.string.claimsCenterAddTransactionsTitle);
    claimReasonName.setText(claimDraft.reason.reason);
    // The empty-state header comes from a string resource run through MfmApp.substituteText and
    // then parsed as HTML, so markup in the resource is rendered.
    emptyView.setHeaderText(Html.fromHtml(MfmApp.substituteText(Android.getString(R.string.claimsCenterDisputableTransactionsEmptyHeader))));

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    transactionAdapter = new SelectTransactionsAdapter(this, claimDraft);
    ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, transactionAdapter, emptyView);
    ViewListeners.setOnRefreshListener(disputableTransactionsRefresh, new Runnable() {
      @Override
      public void run() {
        // A pull only starts a load when neither a load nor a draft submission is running, so it
        // never stacks a request on top of one already in progress.
        if (!transactionLoader.isLoading() && !draftSubmitter.isSubmitting()) {
          transactionLoader.load();
        }
      }
    });
    disputableTransactionsRefresh.setColorSchemeResources(R.color.primary);

    // Restore and load run only when isFirstCreate is true, so recreating the activity does not
    // start another fetch.
    if (isFirstCreate()) {
      draftSubmitter.restore();
      transactionLoader.restore();
      transactionLoader.load();
    }

    ViewListeners.setOnClickListener(cancelClaimButton, new Runnable() {
      @Override
      public void run() {
        new CancelWizardDialog().show();
      }
    });

    ViewListeners.setOnClickListener(continueClaimButton, new Runnable() {
      @Override
      public void run() {
        // Navigation waits for the submission to complete and is posted through the activity state
        // rather than started directly inside the callback.
        draftSubmitter.submit().then(new Runnable() {
          @Override
          public void run() {
            getActivityState().post(new Runnable() {
              @Override
              public void run() {
                ActivityNavigator.startActivity(ClaimDetailsActivity.class);
              }
            });
          }
        });
      }
    });
  }

  @Override
  protected void onRefreshViews() {
    // The spinner stays on while either a load or a draft submission is running, since both can be
    // started from this screen.
    disputableTransactionsRefresh.setRefreshing(
        transactionLoader.isLoading() || (draftSubmitter != null && draftSubmitter.isSubmitting())
    );

    // An empty or null transaction list hides the content. The empty view shows only when that
    // emptiness follows a failed load, so a first load that is still running shows neither.
    boolean empty = CollectionHelper.isEmptyOrNull(claimDraft.transactions);
    ViewUtils.setVisible(contentView, !empty);
    ViewUtils.setVisible(emptyRoot, empty && transactionLoader.hasFailed());
    // Items are rebuilt from scratch on each refresh: the adapter is cleared, then one LIST_ITEM
    // is added per draft transaction with the transaction itself as payload. For example, three
    // transactions give three rows.
    transactionAdapter.clearItems();

    if (!empty) {
      List<SectionAdapter.SectionItem> sectionItems = new ArrayList<>();
      for (final ClaimDraftTransaction item : claimDraft.transactions) {
        final SectionAdapter.ItemViewType type = SectionAdapter.ItemViewType.LIST_ITEM;
        SectionAdapter.SectionItem sectionItem = new SectionAdapter.SectionItem() {
          @Override
          public SectionAdapter.ItemViewType getItemType() {
            return type;
          }

          @Override
          public Object getPayload() {
            return item;
          }
        };
        sectionItems.add(sectionItem);
      }
      transactionAdapter.addItems(sectionItems);
    } else {
      // addItems is skipped in this branch, so the change made by clearItems is announced to the
      // adapter explicitly.
      transactionAdapter.notifyDataSetChanged();
    }

    // Re-evaluated on every refresh from the draft's own rule.
    continueClaimButton.setEnabled(claimDraft.canContinue());
  }

  @Override
  protected void handleBackPressedDefault() {
    // The previous wizard step depends on the claim's flow type.
    Class<? extends MfmActivity> prev = claimDraft.reason.flowTypeCode == FlowType.FRAUD
        ? AffidavitProcessActivity.class : DisputingChargeActivity.class;
    // A FRAUD flow goes back to AffidavitProcessActivity; any other flow code goes back to
    // DisputingChargeActivity.
    ActivityNavigator.create().start(prev);
  }

  /**
   * Membership is decided by transaction id alone, so two transaction objects with the same id
   * count as the same entry.
   */
  static boolean isTransactionInDraft(ClaimDraftTransaction transaction, ClaimDraft draft) {
    return draft.containsTransaction(transaction.id);
  }
}
