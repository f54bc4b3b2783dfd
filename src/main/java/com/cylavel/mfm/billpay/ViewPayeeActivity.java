/*
 * Shows one payee's details and its bill-pay payment history. updateStateOwner reads the PAYEE_TRN
 * extra and fills the header views, hiding each empty field. It also sets up the history
 * RecyclerView, item clicks, swipe-to-refresh and the action menu. onRefreshViews keeps only the
 * member's bill-pay transactions that belong to this payee, then updates the list, the empty
 * state, the refresh spinner and error display. Edit and delete menu items are removed when the
 * institution's permissions disallow them. payeeName is computed once during setup and is used
 * both as the title and as the key for matching payments.
 */
package com.cylavel.mfm.billpay;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.Payee;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.ItemSource;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ViewPayeeActivity extends MfmActivity
{
    @Inject
    private FinancialInstitution permissions;

    @Inject
    private OfxMember payeeData;

    @InjectView(R.id.payeeNickname)
    private TextView nicknameView;
    @InjectView(R.id.formAddr1)
    private TextView addr1View;
    @InjectView(R.id.formAddr2)
    private TextView addr2View;
    @InjectView(R.id.payeeCity)
    private TextView cityView;
    @InjectView(R.id.phoneWrapper)
    private View phoneWrapper;
    @InjectView(R.id.formPhone)
    private TextView phoneView;
    @InjectView(R.id.formPayAcct)
    private TextView payAcctView;
    @InjectView(R.id.payeeHistoryList)
    private RecyclerView historyList;
    @InjectView(R.id.emptyRoot)
    private View emptyRoot;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
    @InjectView(R.id.refreshPayeeHistory)
    private SwipeRefreshLayout refreshLayout;

    private PayeeRecord payeeTrn;
    private String payeeName;

    public ViewPayeeActivity()
    {
        super(UiRegions.viewPayeeRegion, new MfmActivity.ActivityOptions());
    }

    @Override
    protected void updateStateOwner()
    {
        payeeTrn = ViewUtils.getExtra(getIntent(), "PAYEE_TRN");

        setContentLayout(R.layout.view_payee_activity, 0, R.layout.view_payee_activity_appbar_collapsing);
        // Falls back to getDisplayName when the record has no Payee. onRefreshViews applies the
        // same rule to each transaction, so both sides of the name match are derived the same way.
        payeeName = payeeTrn.payee == null ? payeeTrn.getDisplayName() : payeeTrn.payee.name;
        setTitle(payeeName);

        final Payee payee = payeeTrn.payee;

        // Each header field goes through nonBlankOrNull, and its view is shown only for a non-null
        // result. The nickname also needs showPayeeNickname to be enabled.
        final String nickname =
            BillPayUtils.nonBlankOrNull(payee == null ? null : payee.nickname);
        ViewUtils.setVisible(nicknameView, permissions.settings.showPayeeNickname && nickname != null);
        nicknameView.setText(nickname);

        final String addr1 = BillPayUtils.nonBlankOrNull(
            payee == null ?
                null : payee.address1
        );

        ViewUtils.setVisible(addr1View, addr1 != null);
        addr1View.setText(addr1);

        final String addr2 = BillPayUtils.nonBlankOrNull(
            payee == null ?
                null : payee.address2
        );
        ViewUtils.setVisible(addr2View, addr2 != null);
        addr2View.setText(addr2);

        final String city =
            BillPayUtils.nonBlankOrNull(payee == null ? null : payee.city);
        final String state =
            BillPayUtils.nonBlankOrNull(payee == null ? null : payee.state);
        final String postalCode =
            BillPayUtils.nonBlankOrNull(payee == null ? null : payee.postalCode);
        // The city line is hidden only when city, state and postal code are all null. Otherwise
        // the parts are joined in order. For example, "Springfield", "IL" and "62701" give
        // "Springfield, IL 62701", and with no city the text is ", IL 62701".
        if (city == null && state == null && postalCode == null)
        {
            cityView.setVisibility(View.GONE);
        }
        else
        {
            String cityText = "";
            if (city != null)
            {
                cityText += city;
            }
            if (state != null)
            {
                cityText += ", " + state;
            }
            if (postalCode != null)
            {
                cityText += " " + postalCode;
            }
            cityView.setText(cityText);
        }

        final String phone = BillPayUtils.nonBlankOrNull(payee == null ? null : payee.phone);
        ViewUtils.setVisible(phoneWrapper, phone != null);
        // The formatted phone number is set as the text, as the view's content description, and as
        // the wrapper's accessibility description.
        if (phone != null)
        {
            final String formattedPhone = TextFormatUtils.formatPhone(phone);
            phoneView.setText(formattedPhone);
            phoneView.setContentDescription(formattedPhone);
            CurrencyFormatUtils.setAccessibilityDescription(phoneWrapper, formattedPhone);
        }

        // The account number is masked first, and the masked text decides whether the view is
        // shown.
        final String payAcct = BillPayUtils.nonBlankOrNull(
            CurrencyFormatUtils.maskAccountNumber(payeeTrn.payAcct)
        );
        ViewUtils.setVisible(payAcctView, payAcct != null);
        payAcctView.setText(payAcct);

        historyList.setLayoutManager(new LinearLayoutManager(this));
        // Reuses the payment list adapter from BillpayHistoryFragment and attaches emptyView along
        // with it. onRefreshViews later unwraps and refills this adapter.
        ViewListeners.setRecyclerAdapterWithEmptyView(
            historyList,
            new BillpayHistoryFragment.PaymentListAdapter(Android.getActivity()),
            emptyView
        );

        ViewListeners.setOnRecyclerItemClickListener(
            historyList, new Runnable()
            {
                @Override
                public void run()
                {
                    // The clicked position comes from ViewOverride.getPosition(). Only items with
                    // a payload open details, and that payload is cast to TransactionItem. Its
                    // getViewType() value is passed under "PMT_TRN" to
                    // BillpayPaymentDetailsActivity, which is started for result with request code
                    // 2.
                    final SectionAdapter.SectionItem item =
                        (SectionAdapter.SectionItem)((ItemSource)historyList.getAdapter())
                            .getItem(ViewOverride.getPosition());
                    if (item != null && item.getPayload() != null)
                    {
                        final TransactionSectionAdapter.TransactionItem transactionItem =
                            (TransactionSectionAdapter.TransactionItem)item.getPayload();
                        ActivityNavigator.create()
                            .putExtra("PMT_TRN", transactionItem.getViewType())
                            .startForResult(
                                BillpayPaymentDetailsActivity.class,
                                2
                            );
                    }
                }
            }
        );

        historyList.setNestedScrollingEnabled(true);

        ViewListeners.setOnRefreshListener(
            refreshLayout, new Runnable()
            {
                @Override
                public void run()
                {
                    // Pulling to refresh re-runs billPaySync. onRefreshViews then shows the
                    // pending state and any error.
                    payeeData.billPaySync.executeAndGet();
                }
            }
        );
        refreshLayout.setColorSchemeResources(R.color.primary);

        // The full menu is inflated here, and onMenuCreated then removes the items the permissions
        // do not allow.
        inflateMenu(R.menu.view_payee_activity_actions);
    }

    @Override
    protected void onMenuCreated(final Menu menu)
    {
        if (!permissions.canModifyPayee)
        {
            menu.removeItem(R.id.actionEditPayee);
        }

        if (!permissions.canDeletePayee)
        {
            menu.removeItem(R.id.actionDeletePayee);
        }
    }

    @Override
    protected boolean onMenuItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // Delete opens a confirmation dialog whose callback sets RESULT_OK and finishes this
            // screen. Edit opens EditPayeeActivity with the same record. Both return true, and any
            // other item returns false.
            case R.id.actionDeletePayee:
                new BillPayUtils.DeletePayeeDialog(
                    payeeTrn, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Android.getActivity().setResult(Activity.RESULT_OK);
                            Android.getActivity().finish();
                        }
                    }
                ).show();
                return true;
            case R.id.actionEditPayee:
                ActivityNavigator.startActivity(
                    EditPayeeActivity.class,
                    "PAYEE_TRN", payeeTrn
                );
                return true;
        }

        return false;
    }

    @Override
    protected void onRefreshViews()
    {
        // The list is rebuilt from scratch on every refresh: cleared, then filled with the
        // filtered payments.
        final BillpayHistoryFragment.PaymentListAdapter listAdapter =
            (BillpayHistoryFragment.PaymentListAdapter)ViewListeners.unwrapRecyclerAdapter(
                historyList.getAdapter()
            );
        listAdapter.clearItems();

        final Collection<PmtTrn> payments = new ArrayList<>();
        // Null transactions are skipped. A transaction matches when its payee name, or its display
        // name if it has no payee, equals payeeName. When this payee has a payeeListId, the ids
        // must be equal too. For example, with payeeName "Power Co" and id "17", a "Power Co"
        // payment with id "18" is left out, and one with id "17" is kept. With a null id, the name
        // alone decides.
        for (final PmtTrn trn : payeeData.billPayAccountSync)
        {
            if (trn != null &&
                payeeName.equals(
                    trn.info.payee == null ?
                        trn.getDisplayName() : trn.info.payee.name
                )
                &&
                (
                    payeeTrn.payeeListId == null ||
                        payeeTrn.payeeListId.equals(trn.payeeListId)
                )
            )
            {
                payments.add(trn);
            }
        }
        listAdapter.setPayments(payments);

        // Neither the list nor the empty view is shown until billPaySync has completed. For
        // example, an empty result while sync is still running leaves both hidden.
        final boolean ready = payeeData.billPaySync.isCompleted();
        final boolean showEmpty = listAdapter.isEmpty() && ready;
        ViewUtils.setVisible(emptyRoot, showEmpty);
        ViewUtils.setVisible(historyList, !listAdapter.isEmpty() && ready);
        CurrencyFormatUtils.setEmptyViewBackground(emptyView, showEmpty);

        // The spinner stays on while either the general sync or the bill-pay sync has a pending
        // run.
        refreshLayout.setRefreshing(
            payeeData.syncState.syncTask.hasPending() || payeeData.billPaySync.hasPending()
        );
        // Failures of either task are reported with the same message resource.
        showErrorResource(payeeData.syncState.syncTask, R.string.msgBpRefreshFailed);
        showErrorResource(payeeData.billPaySync, R.string.msgBpRefreshFailed);
    }

    /**
     * Adds this payee to the given map under "payee", wrapped in a BillpayPayeeJsBean.
     */
    public void addToJsMap(final Map<String, Object> jsMap)
    {
        jsMap.put("payee", new BillpayPayeeJsBean(payeeTrn));
    }
}
