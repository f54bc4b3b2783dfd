/*
 * Shows bill payments in a list grouped into sections by formatted due date, with pull-to-refresh
 * and tap-to-open details. onViewReady wires the RecyclerView, adapter, click and refresh
 * listeners and footer once the views are injected; onLoadData then refills the adapter from
 * paymentModel.billPayAccountSync and reflects the state of billPaySync in the refresh spinner and
 * empty view. PaymentListAdapter turns each PmtTrn into a TransactionItem whose status follows
 * paymentProcCode, and orders payments by due time, latest first.
 */
package com.cylavel.mfm.billpay;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.EmptyStateFragment;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;
import java.util.Comparator;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class BillpayHistoryFragment extends EmptyStateFragment {

    @Inject
    private FinancialInstitution appState;

    @Inject
    protected OfxMember paymentModel;

    @InjectView(R.id.bpListView)
    protected RecyclerView billPayList;

    @InjectView(R.id.bpRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.footer)
    private Footer footer;

    public BillpayHistoryFragment() {
        super(R.layout.billpay_history_fragment, UiRegions.billpayTabsRegion5, R.string.labelErrorLoadingPayments);
    }

    @Override
    protected void onViewReady(View view) {
        billPayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        PaymentListAdapter adapter = new PaymentListAdapter(getActivity());
        // The adapter is installed together with the empty view, which is why onLoadData must
        // unwrap it before casting back to PaymentListAdapter.
        ViewListeners.setRecyclerAdapterWithEmptyView(billPayList, adapter, emptyView);
        ((MfmActivity) getActivity()).addRecyclerBottomSpacing(billPayList);
        ViewListeners.setOnRecyclerItemClickListener(billPayList, new Runnable() {
            @Override
            public void run() {
                SectionAdapter.SectionItem item = (SectionAdapter.SectionItem) ((ItemSource) billPayList.getAdapter())
                        .getItem(ViewOverride.getPosition());
                // Rows without a payload are ignored, so only taps on transaction rows open the
                // details screen.
                if (item == null || item.getPayload() == null)
                    return;

                TransactionSectionAdapter.TransactionItem transactionItem = (TransactionSectionAdapter.TransactionItem) item.getPayload();
                // getViewType returns the PmtTrn captured in createRow, so the payment object
                // itself travels under the PMT_TRN extra, with request code 2.
                ActivityNavigator.create().putExtra("PMT_TRN", transactionItem.getViewType()).startForResult(BillpayPaymentDetailsActivity.class, 2);
            }
        });

        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // A pull gesture starts the bill-pay sync through the shared paymentModel; the
                // spinner state is set from hasPending in onLoadData.
                paymentModel.billPaySync.executeAndGet();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.primary);

        CurrencyFormatUtils.setFooterText(footer, appState.settings.appSettings.payments.footerHtml,
                appState.settings.appSettings.payments.footerText);
    }

    @Override
    protected void onLoadData() {
        // The spinner stays on only while the sync reports pending work, so a reload after
        // completion turns it off.
        refreshLayout.setRefreshing(paymentModel.billPaySync.hasPending());

        PaymentListAdapter adapter = (PaymentListAdapter) ViewListeners.unwrapRecyclerAdapter(billPayList.getAdapter());
        // Existing rows are cleared, then the sections are built again from the current payment
        // collection.
        adapter.clearItems();
        adapter.setPayments(paymentModel.billPayAccountSync);

        // The empty background is shown only once the sync has an outcome: an empty list while the
        // first sync is still pending gives hasData false and no empty styling, while an empty
        // list after completion or an error gives true.
        boolean hasData = paymentModel.billPaySync.isCompleted() || paymentModel.billPaySync.getError() != null;
        CurrencyFormatUtils.setEmptyViewBackground(emptyView, adapter.isEmpty() && hasData);
        super.onLoadData();
    }

    @Override
    protected boolean isRetryable() {
        // A retry is offered only when the last sync ended with an error, not merely because the
        // list is empty.
        return paymentModel.billPaySync.getError() != null;
    }

    static class PaymentListAdapter extends TransactionSectionAdapter {
        @Override
        protected TransactionItem toTransactionItem(Object o) {
            return createRow((PmtTrn)o);
        }

        @Override
        protected String getSectionKey(Object o) {
            return formatReference((PmtTrn)o);
        }

        PaymentListAdapter(Context context) {
            super(context);
        }

        /**
         * The section key is the formatted due date, so payments sharing a formatted due date fall
         * into one section.
         */
        protected String formatReference(PmtTrn payment) {
            return OfxUtil.formatOfxDate(payment.info.dueDate);
        }

        protected TransactionItem createRow(final PmtTrn payment) {
            return new TransactionItem() {
                @Override
                public Object getViewType() {
                    return payment;
                }

                @Override
                public CharSequence getDescription() {
                    // The payee nickname is used only when the user setting is on, a payee is
                    // attached and its nickname is non-empty; otherwise the payment's display name
                    // is shown.
                    if (MfmApp.getUserSettings().showPayeeNickname && payment.info.payee != null && !payment.info.payee.nickname.isEmpty())
                        return payment.info.payee.nickname;
                    return payment.getDisplayName();
                }

                @Override
                public CharSequence getStatusText() {
                    return BillPayUtils.paymentStatusText(MfmApp.getUserSettings(), payment.paymentProcCode, OfxUtil.formatOfxDate(payment.amount));
                }

                @Override
                public CharSequence getAmountText() {
                    // The amount string is parsed to a BigDecimal, formatted as currency and then
                    // given digit grouping.
                    return CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.formatBigDecimalAsCurrency(NumberParser.parseBigDecimal(payment.info.amount)));
                }

                @Override
                public TransactionStatus getStatus() {
                    // Only two processing codes map to non-failure states; every other code,
                    // including any the switch does not list, is shown as FAILED.
                    switch (payment.paymentProcCode) {
                        case "WILLPROCESSON":
                            return TransactionStatus.PENDING;

                        case "PROCESSEDON":
                            return TransactionStatus.SUCCESS;

                        default:
                            return TransactionStatus.FAILED;
                    }
                }
            };
        }

        void setPayments(Collection<PmtTrn> payments) {
            buildSections(payments, new Comparator<PmtTrn>() {
                @Override
                public int compare(PmtTrn lhs, PmtTrn rhs) {
                    return compareKeys(lhs, rhs);
                }

                // Descending order
                public int compareKeys(PmtTrn lhs, PmtTrn rhs) {
                    // Comparing rhs against lhs reverses the natural order, so a payment due at
                    // 2000 ms sorts ahead of one due at 1000 ms.
                    return rhs.info.dueMillis.compareTo(lhs.info.dueMillis);
                }
            });
        }
    }
}
