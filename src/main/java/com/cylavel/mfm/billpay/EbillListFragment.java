/*
 * Lists unpaid ebills grouped by payee, as one card per payee with a sub-row per ebill. Pulling
 * down reruns EbillService.unpaidRequest. onLoadData rebuilds the adapter from the service's
 * ebills, grouped by payeeListId in a HashMap, so cards follow the map's iteration order and not
 * the server's. Each card looks up its payee in the OFX sync state and shows a progress bar until
 * the payee is found. It then grows or trims its sub-rows to the group size and wires each row's
 * file-bill and pay-bill buttons.
 */
package com.cylavel.mfm.billpay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EbillListFragment extends RegionFragment {

    @InjectView(R.id.swipeRefreshLayout) private SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.listView) private ListView ebillListView;

    @Inject private EbillService ebillService;

    public EbillListFragment() {
        // Passes the ebill layout and the bill-pay tab region to the base fragment.
        super(R.layout.ebill_fragment, UiRegions.billpayTabsRegion2);
    }

    @Override
    protected void onViewReady(View view) {
        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                ebillService.unpaidRequest.executeAndGet();
            }
        });
        ViewListeners.setListAdapter(ebillListView, new EbillListAdapter(getActivity()));
    }

    @Override
    public void onLoadData() {
        // The spinner follows whether an unpaid-ebills request is still pending.
        refreshLayout.setRefreshing(ebillService.unpaidRequest.hasPending());

        EbillListAdapter adapter = (EbillListAdapter) ViewListeners.unwrapAdapter(ebillListView);
        // The adapter is cleared and fully refilled on every load.
        adapter.clear();

        Map<String, List<Ebill>> ebillsByPayee = new HashMap<>();
        for (Ebill ebill : ebillService.ebills) {
            // A group's list is created on the first ebill for that payee, so every group holds at
            // least one ebill, which getView relies on when it reads get(0).
            if (!ebillsByPayee.containsKey(ebill.payeeListId)) {
                ebillsByPayee.put(ebill.payeeListId, new ArrayList<Ebill>());
            }
            ebillsByPayee.get(ebill.payeeListId).add(ebill);
        }
        adapter.addAll(ebillsByPayee.values());
    }

    private static class EbillListAdapter extends ArrayAdapter<List<Ebill>> {

        final EbillService ebillService = Android.injector.getInstance(EbillService.class);

        EbillListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final EbillItemHolder holder;
            // A recycled view is assumed to carry the EbillItemHolder set when it was inflated
            // here.
            if (convertView == null) {
                convertView = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_ebills, null);
                holder = new EbillItemHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (EbillItemHolder) convertView.getTag();
            }

            final List<Ebill> ebills = getItem(position);
            final PayeeRecord payee =
                    MfmApp.getInstitution().getOfxClient().syncState.findById(ebills.get(0).payeeListId);
            ViewUtils.setVisible(holder.payeeName, payee != null);
            ViewUtils.setVisible(holder.accountNumber, payee != null);
            // Until the payee is known, the name and account are hidden and the progress bar shows
            // in their place.
            ViewUtils.setVisible(holder.progressBar, payee == null);
            if (payee != null) {
                holder.payeeName.setText(BillPayUtils.payeeDisplayName(payee));
                holder.accountNumber.setText(CurrencyFormatUtils.maskAccountNumber(payee.payAcct));
            }

            // Children beyond the three header views are existing sub-rows, and only the missing
            // ones are added. For example, a recycled card with 4 children has 1 sub-row, so a
            // group of 3 adds 2.
            for (int i = holder.content.getChildCount() - EbillItemHolder.HEADER_CHILD_COUNT; i < ebills.size(); ++i) {
                View subItemView = ViewListeners.inflateAndPrepareAttached(R.layout.list_sub_item_ebill, null);
                subItemView.setTag(new EbillViewHolder(subItemView));
                holder.content.addView(subItemView);
            }
            // Extra sub-rows are removed from the end. For example, 5 children are 2 sub-rows, so
            // a group of 1 removes 1.
            while (holder.content.getChildCount() - EbillItemHolder.HEADER_CHILD_COUNT > ebills.size()) {
                holder.content.removeViewAt(holder.content.getChildCount() - 1);
            }

            for (int i = 0; i < ebills.size(); ++i) {
                final EbillViewHolder subHolder =
                        (EbillViewHolder) holder.content.getChildAt(i + EbillItemHolder.HEADER_CHILD_COUNT).getTag();
                final Ebill ebill = ebills.get(i);
                subHolder.bind(ebill);

                // The file button is shown, and given a listener, only when filing is enabled in
                // the settings.
                ViewUtils.setVisible(subHolder.fileBillButton, ebillService.settings.isEBillFilingEnabled);
                if (ebillService.settings.isEBillFilingEnabled) {
                    ViewListeners.setOnClickListener(subHolder.fileBillButton, new Runnable() { @Override public void run() {
                        BillPayUtils.confirmEbillPaid(ebill);
                    }});
                }

                // Both buttons are disabled while an unpaid refresh is pending.
                subHolder.fileBillButton.setEnabled(!ebillService.unpaidRequest.hasPending());
                subHolder.payBillButton.setEnabled(!ebillService.unpaidRequest.hasPending());
                // Requires the host activity to be a BillpayTabsActivity, which receives the
                // chosen ebill.
                ViewListeners.setOnClickListener(subHolder.payBillButton, new Runnable() { @Override public void run() {
                    ((BillpayTabsActivity) Android.getActivity()).setEbill(ebill);
                }});

                // Every sub-row but the last shows a divider.
                ViewUtils.setVisible(subHolder.divider, i < ebills.size() - 1);
            }

            return convertView;
        }

        private static class EbillItemHolder {
            /**
             * Must match the number of views in content ahead of the ebill rows, which are the
             * name, account and progress bar looked up below.
             */
            private static final int HEADER_CHILD_COUNT = 3; // views in content before the ebill rows
            ViewGroup content;
            TextView payeeName;
            TextView accountNumber;
            View progressBar;
            EbillItemHolder(View view) {
                content = (ViewGroup) view.findViewById(com.cylavel.mfm.common.R.id.content);
                payeeName = ViewUtils.findTextView(content, R.id.payeeName);
                accountNumber = ViewUtils.findTextView(content, R.id.accountNumber);
                progressBar = content.findViewById(R.id.progressBar);
            }
        }

    }
}
