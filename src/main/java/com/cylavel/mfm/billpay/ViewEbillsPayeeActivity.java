/*
 * Lists the e-bills for one payee, passed as the PAYEE_TRN extra. Swipe-to-refresh re-runs the
 * e-bill service's unpaid request. Each onRefreshViews refills the adapter from
 * BillPayUtils.ebillsForPayee and finishes the screen when that collection is empty. Pressing pay
 * on a row returns that e-bill to the caller as RESULT_OK data under "EBILL". The file button is
 * shown only when e-bill filing is enabled in the service settings, and it hands the bill to
 * BillPayUtils.confirmEbillPaid.
 */
package com.cylavel.mfm.billpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ViewEbillsPayeeActivity extends MfmActivity
{
    @InjectView(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.listView)
    private ListView listView;

    @Inject
    private EbillService ebillController;

    private PayeeRecord payeeTrn;

    public ViewEbillsPayeeActivity()
    {
        super(UiRegions.viewEbillsPayeeRegion);
    }

    @Override
    protected void updateStateOwner()
    {
        // The extra is required: the title below and onRefreshViews both dereference payeeTrn.
        payeeTrn = ViewUtils.getExtra(getIntent(), "PAYEE_TRN");

        setContentView(R.layout.view_ebills_activity);
        setTitle(
            MfmApp.formatResourcePair(
                R.string.titleEbillsPayee,
                "payeeName",
                BillPayUtils.payeeDisplayName(payeeTrn),
                "accountNumber",
                CurrencyFormatUtils.maskAccountNumber(payeeTrn.payAcct)
            )
        );

        ViewListeners.setOnRefreshListener(
            swipeRefreshLayout, new Runnable()
            {
                @Override
                public void run()
                {
                    ebillController.unpaidRequest.executeAndGet();
                }
            }
        );

        ViewListeners.setListAdapter(
            listView, new EbillAdapter(
                this, payeeTrn
            )
        );
    }

    @Override
    protected void onRefreshViews()
    {
        // finish() only asks the activity to close and does not return from this method, so the
        // adapter below is still refilled and the refresh state updated.
        final Collection<Ebill> ebills = BillPayUtils.ebillsForPayee(payeeTrn.payeeListId);
        if (ebills.isEmpty())
        {
            finish();
        }

        final EbillAdapter ebillAdapter = (EbillAdapter)ViewListeners.unwrapAdapter(listView);
        ebillAdapter.clear();
        // ebillsForPayee is called a second time here rather than reusing the ebills collection
        // above.
        ebillAdapter.addAll(BillPayUtils.ebillsForPayee(payeeTrn.payeeListId));

        // The spinner stays on while the unpaid request is still pending.
        swipeRefreshLayout.setRefreshing(ebillController.unpaidRequest.hasPending());

        ((BaseAdapter)ViewListeners.unwrapAdapter(listView)).notifyDataSetChanged();
    }

    private static class EbillAdapter extends ArrayAdapter<Ebill>
    {
        /**
         * Fetched from the global injector because a static nested class cannot reach the
         * activity's injected ebillController.
         */
        final EbillService ebillService = Android.injector.getInstance(EbillService.class);
        final PayeeRecord payeeTrn;

        EbillAdapter(Context context, PayeeRecord payeeTrn)
        {
            super(context, 0);
            this.payeeTrn = payeeTrn;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final EbillViewHolder holder;
            // Row recycling: a new row inflates list_item_ebill and stores its holder in the tag,
            // and a recycled row reuses that holder.
            if (convertView == null)
            {
                convertView = ViewListeners.inflateAndPrepareAttached(
                    R.layout.list_item_ebill, null
                );
                holder = new EbillViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (EbillViewHolder)convertView.getTag();
            }

            final Ebill ebill = getItem(position);
            holder.bind(ebill);

            // Visibility and the click listener of the file button both depend on
            // isEBillFilingEnabled, read on every bind.
            ViewUtils.setVisible(holder.fileBillButton, ebillService.settings.isEBillFilingEnabled);

            if (ebillService.settings.isEBillFilingEnabled)
            {
                ViewListeners.setOnClickListener(
                    holder.fileBillButton, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BillPayUtils.confirmEbillPaid(ebill);
                        }
                    }
                );
            }

            // Both buttons are disabled while the unpaid request is pending. Because this runs on
            // every bind, the notifyDataSetChanged call in onRefreshViews re-enables them once it
            // finishes.
            holder.payBillButton.setEnabled(!ebillService.unpaidRequest.hasPending());
            holder.fileBillButton.setEnabled(!ebillService.unpaidRequest.hasPending());

            ViewListeners.setOnClickListener(
                holder.payBillButton, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Returns the chosen e-bill under "EBILL" with RESULT_OK to the activity
                        // that started this one, then closes.
                        final Intent data = new Intent();
                        ViewUtils.putExtra2(data, "EBILL", ebill);
                        Android.getActivity().setResult(Activity.RESULT_OK, data);
                        Android.getActivity().finish();
                    }
                }
            );

            return convertView;
        }
    }
}
