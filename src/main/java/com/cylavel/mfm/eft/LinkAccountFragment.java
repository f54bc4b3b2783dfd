/*
 * Shows the member's linked external accounts in a pull-to-refresh list with a
 * pending-confirmation section and a linked section. It also starts the flows that link a new
 * account or confirm a pending one. onViewReady wires the adapter, the refresh gesture, row clicks
 * and the link button. onLoadData rebuilds the sections from EftService's accounts loader whenever
 * that loader has completed, and handleActivityResult reloads after either child activity returns.
 * The nested AccountsAdapter keeps one flat list of header and account rows that addSection
 * appends in call order, so clearing it first is what stops each load from doubling the list.
 */
package com.cylavel.mfm.eft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LinkAccountFragment extends EmptyStateFragment {
    /**
     * Request codes that come back to handleActivityResult; results for both cause a reload, but
     * only CONFIRM_ACCOUNT_REQUEST with RESULT_OK shows the success toast.
     */
    private static final int LINK_ACCOUNT_REQUEST = 1, CONFIRM_ACCOUNT_REQUEST = 2;

    @InjectView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @InjectView(R.id.refreshLayout)
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Supplies the map from account type to display label that the adapter uses for each row's
     * type text.
     */
    @Inject
    private FinancialInstitution accountTypeLabelSource;

    /**
     * Its accountsLoader drives the refresh spinner, the list contents and the retry state, and
     * its confirmed and unconfirmed account lists fill the two sections.
     */
    @Inject
    private EftService accountsViewModel;
    @InjectView(R.id.linkAccountButton)
    private Button linkAccountButton;

    public LinkAccountFragment() {
        super(R.layout.eft_link_account_fragment, UiRegions.eftTabsRegion4, R.string.eftErrorLoadingAccountsLabel);
    }

    @Override
    protected void onViewReady(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; onLoadData fills it once the loader completes.
        AccountsAdapter adapter = new AccountsAdapter(getActivity(), accountTypeLabelSource.accountTypeNames);
        ViewListeners.setRecyclerAdapterWithEmptyView(recyclerView, adapter, emptyView);
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // Pulling to refresh only restarts the loader; the rows are redrawn later by
                // onLoadData, not here.
                accountsViewModel.accountsLoader.executeAndGet();
            }
        });
        ViewListeners.setOnRecyclerItemClickListener(recyclerView, new Runnable() {
            @Override
            public void run() {
                // The clicked row is read back through the adapter as an ItemSource, at the
                // position reported by ViewOverride, and its payload is taken as a FundAccount.
                SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) ((ItemSource) recyclerView.getAdapter())
                        .getItem(ViewOverride.getPosition());
                if (item == null || item.getPayload() == null) {
                    return;
                }

                FundAccount account = (FundAccount) item.getPayload();
                // Only an account that is eligible but not yet active opens the confirmation
                // screen; clicks on any other account do nothing.
                if (account.eligible && !account.active) {
                    Intent intent = new Intent(AppContext.application, ConfirmAccountActivity.class);
                    ViewUtils.putExtra2(intent, ConfirmAccountActivity.ACCOUNT_KEY, account);
                    startActivityForResult(intent, CONFIRM_ACCOUNT_REQUEST);
                }
            }
        });

        ViewListeners.setOnClickListener(linkAccountButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.create().startForResult(LinkAccountActivity.class, LINK_ACCOUNT_REQUEST);
            }
        });
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        // The spinner follows whether a load is pending, so the same call also switches it off
        // once a refresh has finished.
        refreshLayout.setRefreshing(accountsViewModel.accountsLoader.hasPending());

        // The adapter was wrapped together with the empty view in onViewReady, so it is unwrapped
        // before the cast.
        AccountsAdapter adapter = (AccountsAdapter) ViewListeners.unwrapRecyclerAdapter(recyclerView.getAdapter());
        if (accountsViewModel.accountsLoader.isCompleted()) {
            // Clearing is required because addSection appends; without it every load would
            // duplicate both sections. While the loader has not completed, the earlier rows stay
            // as they are.
            adapter.clearItems();
            adapter.addSection(Android.getText(R.string.eftPendingConfirmationLabel),
                    accountsViewModel.getUnconfirmedExternalAccounts());
            adapter.addSection(Android.getText(R.string.eftLinkedAccountsLabel),
                    accountsViewModel.getConfirmedExternalAccounts());
            adapter.notifyDataSetChanged();
        }

        // The empty-view background applies only when the list is empty after a completed load,
        // not while loading.
        CurrencyFormatUtils.setEmptyViewBackground(emptyView,
                adapter.isEmpty() && accountsViewModel.accountsLoader.isCompleted());
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result reloads the accounts, whether it is cancelled or not and from either request,
        // because linking or confirming may have changed them.
        accountsViewModel.accountsLoader.executeAndGet();

        if (requestCode == CONFIRM_ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), R.string.eftMessageSuccessLinkAccount, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected boolean isRetryable() {
        // Retry is offered only while the loader has not completed, for example after a failed
        // load.
        return !accountsViewModel.accountsLoader.isCompleted();
    }

    /**
     * Each section is stored as a header row whose payload is its title, followed by one row per
     * account whose payload is that FundAccount.
     */
    private static class AccountsAdapter extends SectionAdapter {
        final Map<FundAccount.Type, String> accountTypeLabels;

        @Override
        protected SectionAdapter.HeaderViewHolder createHeaderViewHolder() {
            return new AccountsHeaderViewHolder(
                    ViewListeners.inflateAndPrepareAttached(R.layout.eft_accounts_header, null));
        }

        @Override
        protected void bindHeader(SectionAdapter.HeaderViewHolder holder, int index) {
            SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) getItem(index);
            if (item != null) {
                AccountsHeaderViewHolder h = (AccountsHeaderViewHolder) holder;
                // Header payloads are the CharSequence titles stored by addSection.
                h.label.setText((CharSequence) item.getPayload());
            }
        }

        /**
         * Creates a new view holder for item
         */
        protected AccountViewHolder newItemViewHolder() {
            return new AccountViewHolder();
        }

        @Override
        protected void bindListItem(ListItemViewHolder abstractHolder, int index) {
            AccountViewHolder holder = (AccountViewHolder) abstractHolder;
            SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) getItem(index);
            if (item == null) {
                return;
            }

            FundAccount account = (FundAccount) item.getPayload();
            holder.accountName.setText(account.nickname);
            holder.accountNumber.setText(account.displayName);
            // The type text comes from the injected label map; a type with no entry in the map
            // sets null text.
            holder.type.setText(accountTypeLabels.get(account.type));
        }

        @Override
        protected ListItemViewHolder createListItemViewHolder() {
            return newItemViewHolder();
        }

        AccountsAdapter(Context context, Map<FundAccount.Type, String> accountTypeLabels) {
            super(context);
            this.accountTypeLabels = accountTypeLabels;
        }

        void addSection(final CharSequence title, final Collection<FundAccount> accounts) {
            // An empty or null collection adds nothing, not even its header, so an empty section
            // never appears.
            if (!CollectionHelper.isNotEmptyOrNull(accounts)) {
                return;
            }

            items.add(new SectionAdapter.SectionItem() {
                @Override
                public SectionAdapter.ItemViewType getItemType() {
                    return SectionAdapter.ItemViewType.HEADER_ITEM;
                }

                @Override
                public Object getPayload() {
                    return title;
                }
            });

            for (final FundAccount account : accounts) {
                items.add(new SectionAdapter.SectionItem() {
                    @Override
                    public SectionAdapter.ItemViewType getItemType() {
                        return SectionAdapter.ItemViewType.LIST_ITEM;
                    }

                    @Override
                    public Object getPayload() {
                        return account;
                    }
                });
            }
        }

        static class AccountsHeaderViewHolder extends SectionAdapter.HeaderViewHolder {
            final TextView label;

            AccountsHeaderViewHolder(View itemView) {
                super(itemView);
                this.label = EnhancedActivity.findTextViewIn(itemView, R.id.label);
            }
        }

        static class AccountViewHolder extends ListItemViewHolder {
            final TextView accountName;
            final TextView accountNumber;

            final TextView type;

            AccountViewHolder() {
                super(R.layout.list_item_eft_account);

                accountName = EnhancedActivity.findTextViewIn(itemView, R.id.accountName);
                accountNumber = EnhancedActivity.findTextViewIn(itemView, R.id.accountNumber);
                this.type = EnhancedActivity.findTextViewIn(itemView, R.id.type);
            }
        }
    }
}
