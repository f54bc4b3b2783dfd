/*
 * Shows the member's bill-pay payees in a pull-to-refresh list, filled from the OFX sync state.
 * onViewReady wires up several things: pulling down reruns the sync task, tapping a row opens
 * ViewPayeeActivity with that payee, and the institution's footer is loaded into a WebView.
 * onLoadData copies the non-null payees into the adapter, but only when the sync is idle and the
 * list has changed. It then picks the empty-view background from whether the sync finished or
 * failed. The empty-state headings depend on whether the member may create payees. Each row shows
 * the name, the masked account and, when ebills are enabled, an ebill badge.
 */
package com.cylavel.mfm.billpay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/** Payee List fragment. */
public class BillPayPayeeListFragment extends EmptyStateFragment {

    public BillPayPayeeListFragment() {
        // Passes the layout, the bill-pay tab region and the error-label string resource to the
        // empty-state base.
        super(R.layout.billpay_payee_list_fragment, UiRegions.billpayTabsRegion4, R.string.labelErrorLoadingPayees);
    }

    @InjectView(R.id.bpRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.bpListView)
    protected ListView payeeListView;

    @InjectView(R.id.FormPayeeFooter)
    private WebView payeeFooter;

    /**
     * The snapshot last pushed into the adapter; onLoadData compares against it to skip needless
     * reloads.
     */
    private List<PayeeRecord> payees = new ArrayList<>();

    @Inject
    protected OfxMember ofxModel;

    /**
     * Supplies the footer settings and the canCreatePayee flag that chooses the empty-state text.
     */
    @Inject
    private FinancialInstitution userPermissions;

    @Override
    protected void onViewReady(View view) {
        // A pull-down reruns the whole OFX sync; the spinner state is read back from that same
        // task in onLoadData.
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() { @Override public void run() {
            ofxModel.syncState.syncTask.executeAndGet();
        }});
        refreshLayout.setColorSchemeResources(R.color.primary);

        ((MfmActivity) getActivity()).addBottomSpacer(payeeListView);
        ViewListeners.setListAdapter(payeeListView, new PayeeListAdapter(getActivity()));

        ViewListeners.setOnItemClickListener(payeeListView, new Runnable() { @Override public void run() {
            // Marks the tapped row selected, then looks up the payee at the tapped position
            // through ViewOverride.
            ViewOverride.getView().setSelected(true);
            PayeeRecord payee = (PayeeRecord) payeeListView.getItemAtPosition(ViewOverride.getPosition());
            // The payee travels under PAYEE_TRN_KEY, and the activity is started for a result with
            // request code 1.
            ActivityNavigator.create().putExtra(BillPayUtils.PAYEE_TRN_KEY, payee).startForResult(ViewPayeeActivity.class, 1);
        }});
        // Both the HTML and the plain-text footer from the institution's payee settings are handed
        // to the loader.
        CurrencyFormatUtils.loadHtmlIntoWebView(payeeFooter, userPermissions.settings.appSettings.payees.footerHtml,
                userPermissions.settings.appSettings.payees.footerText);
                payeeListView.setSelected(true);
                payeeListView.setSelectionAfterHeaderView();
    }

    @Override
    protected void onLoadData() {
    	// While the sync runs, the spinner shows and the adapter keeps its previous contents.
    	boolean refreshing = ofxModel.syncState.syncTask.isRunning();
        refreshLayout.setRefreshing(refreshing);
        PayeeListAdapter adapter = (PayeeListAdapter) ViewListeners.unwrapAdapter(payeeListView);
        if (!refreshing) {
            List<PayeeRecord> payees = new ArrayList<>();
            // Iterating the sync state yields payee records; null entries are dropped so the
            // adapter never holds one.
            for (PayeeRecord payee : ofxModel.syncState) {
                if (payee != null) {
                	payees.add(payee);
                }
            }
            // List.equals compares element by element through PayeeRecord.equals. An equal list
            // leaves the adapter untouched; only a changed one clears it, refills it and notifies
            // the list.
            if (!payees.equals(this.payees)) {
            	this.payees = payees;
                adapter.clear();
                adapter.addAll(this.payees);
                adapter.notifyDataSetChanged();
            }
        }

        // The empty background appears only with no rows and a sync that either completed or
        // failed. With an empty adapter while the sync is still running the flag is false, so an
        // unfinished load is not treated as empty.
        CurrencyFormatUtils.setEmptyViewBackground(emptyView, adapter.isEmpty()
        			&& (ofxModel.syncState.syncTask.isCompleted() || ofxModel.syncState.syncTask.getError() != null));
        // Called after the adapter and empty background are updated, so the base class sees the
        // current data.
        super.onLoadData();
    }

    @Override
    protected boolean isRetryable() {
        // Retry is offered only when the sync task has recorded an error.
        return ofxModel.syncState.syncTask.getError() != null;
    }

    @Override
    protected void onEmptyShown() {
        // Heading and subheading both switch on canCreatePayee, so the two texts always agree.
        emptyView.setHeaderText(userPermissions.canCreatePayee ? R.string.billPayCanCreatePayeeEmptyHeader
        										  : R.string.billPayCantCreatePayeeEmptyHeader);
        emptyView.setSubHeaderText(userPermissions.canCreatePayee ? R.string.billPayCanCreatePayeeEmptySubHeader
                                                           : R.string.billPayCantCreatePayeeEmptySubHeader);
    }

    private static class PayeeListAdapter extends ArrayAdapter<PayeeRecord> {

        /**
         * Read once when the adapter is built, so a later change in ebill settings does not reach
         * existing rows.
         */
        final boolean allowed = Android.injector.getInstance(EbillService.class).isEBillEnabled();

        PayeeListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final PayeeItemHolder holder;
            // A recycled view is reused only when its tag is a PayeeItemHolder; anything else is
            // inflated from scratch.
            if (convertView != null && convertView.getTag() instanceof PayeeItemHolder) {
                holder = (PayeeItemHolder) convertView.getTag();
            }
            else {
                convertView = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_payee, null);
                holder = new PayeeItemHolder();
                holder.payeeName = ViewUtils.findTextView(convertView, R.id.payee_name);
                holder.payeeAccount = ViewUtils.findTextView(convertView, R.id.payee_acctnumber);
                holder.ebillPanel = (ViewGroup) convertView.findViewById(R.id.ebillPanel);
                holder.ebillCount = ViewUtils.findTextView(convertView, R.id.ebillCount);
                convertView.setTag(holder);
            }

            final PayeeRecord payee = getItem(position);

            // A null masked number hides the account line; its text is set only when there is
            // something to show.
            String maskedPayAcct = CurrencyFormatUtils.maskAccountNumber(payee.payAcct);
            if (maskedPayAcct != null) {
                holder.payeeAccount.setText(maskedPayAcct);
                holder.payeeAccount.setContentDescription(maskedPayAcct);
            }
            ViewUtils.setVisible(holder.payeeAccount, maskedPayAcct != null);

            holder.payeeName.setText(BillPayUtils.payeeDisplayName(payee));
            holder.payeeName.setContentDescription(BillPayUtils.payeeDisplayName(payee));

            if (allowed) {
                // Counts the ebills whose payeeListId matches this payee. The panel shows for one
                // or more ebills, but the number shows only for two or more. For example, a count
                // of 1 shows the panel without a count.
                int count = BillPayUtils.ebillsForPayee(payee.payeeListId).size();
                ViewUtils.setVisible(holder.ebillPanel, count > 0);
                ViewUtils.setVisible(holder.ebillCount, count > 1);
                holder.ebillCount.setText(String.valueOf(count));

                // Tapping the badge opens ViewEbillsPayeeActivity for this payee with request code
                // 1.
                ViewListeners.setOnClickListener(holder.ebillPanel, new Runnable() { @Override public void run() {
                    ActivityNavigator.create().putExtra(BillPayUtils.PAYEE_TRN_KEY, payee).startForResult(ViewEbillsPayeeActivity.class, 1);
                }});
            }
            else {
                ViewUtils.setVisible(holder.ebillPanel, false);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so rebinding a recycled row needs no further lookups.
         */
        static class PayeeItemHolder {
            TextView payeeName;
            TextView payeeAccount;
            ViewGroup ebillPanel;
            TextView ebillCount;
        }
    }
}
