/*
 * Pages a list of incoming payments through a ViewPager, optionally followed by one extra page
 * that opens settings for auto-deposit. setPayments replaces the list and calls
 * notifyDataSetChanged, which lets the pager re-query page positions through getItemPosition and
 * rebinds each live payment view in place. viewsByPayment maps each payment to its currently
 * created view, so views can be found and rebound; destroyItem removes them again.
 */
package com.cylavel.mfm.p2p;

import android.view.View;
import android.view.ViewGroup;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.settings.SettingsActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final List<Payment> payments = new ArrayList<>();
    private boolean hasAutoClaim;
    private boolean showAutoClaim;

    private final Map<Payment, View> viewsByPayment = new HashMap<>();
    private View autoClaimView;

    PaymentPagerAdapter(boolean showAutoClaim) {
        this.showAutoClaim = showAutoClaim;
    }

    @Override
    public int getCount() {
        // The extra page is counted only when both the constructor flag and the flag from the last
        // setPayments call are true, e.g. three payments with both flags set gives four pages.
        return showAutoClaim && hasAutoClaim ? payments.size() + 1 : payments.size();
    }

    @Override
    public void destroyItem(ViewGroup group, final int position, Object item) {
        group.removeView((View) item);
        // Drops the map entry whose value is this view, so later rebinds skip views the pager has
        // discarded.
        viewsByPayment.values().remove(item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions below payments.size() are payment pages; position payments.size() is the
        // auto-claim page only when showAutoClaim is set.
        if (!showAutoClaim || position != payments.size()) {
            Payment payment = payments.get(position);
            View view = createPaymentView(container, payment);
            viewsByPayment.put(payment, view);
            return view;
        } else {
            return autoClaimView = createAutoClaimView(container);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view == item;
    }

    @Override
    public int getItemPosition(Object item) {
        // The auto-claim page stays last, at index payments.size(), while hasAutoClaim holds;
        // otherwise POSITION_NONE makes the pager destroy it.
        if (item == autoClaimView) {
            return hasAutoClaim ? payments.size() : POSITION_NONE;
        } else {
            for (Map.Entry<Payment, View> entry : viewsByPayment.entrySet()) {
                if (item == entry.getValue()) {
                    // A payment no longer in the list gives -1 and so POSITION_NONE, and the pager
                    // destroys its view; indexOf uses Payment equality, so an equal payment in the
                    // new list keeps the old view.
                    int ix = payments.indexOf(entry.getKey());
                    return ix != -1 ? ix : POSITION_NONE;
                }
            }
            return POSITION_NONE;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after super so that views kept by the pager get fresh text and claim listeners,
        // bound from the Payment stored as each view's key.
        for (Map.Entry<Payment, View> entry : viewsByPayment.entrySet())
            bindPaymentView(entry.getValue(), entry.getKey());
    }

    public void setPayments(Collection<Payment> newPayments, boolean hasAutoClaim) {
        payments.clear();
        payments.addAll(newPayments);
        this.hasAutoClaim = hasAutoClaim;
        notifyDataSetChanged();
    }

    private static View createPaymentView(ViewGroup group, final Payment payment) {
        // Inflated without a parent, then added to the container by hand before returning, as the
        // pager expects.
        View view = ViewListeners.inflateAndPrepareAttached(R.layout.peoplepay_incoming_payment, null);
        ViewListeners.setOnClickListener(view.findViewById(R.id.incomingPaymentWrapper), new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(P2pPaymentDetailsActivity.class, payment);
            }
        });
        bindPaymentView(view, payment);
        group.addView(view);
        return view;
    }

    private static View createAutoClaimView(ViewGroup group) {
        View view = ViewListeners.inflateAndPrepareAttached(R.layout.peoplepay_autoclaim_message, null);
        ViewListeners.setOnClickListener(view.findViewById(R.id.autoClaimMessageWrapper), new Runnable() {
            @Override
            public void run() {
                // The tap is recorded before the settings screen opens.
                UserInteractionTracker.trackUserInteraction("SET_AUTODEPOSIT");
                ActivityNavigator.create()
                        .start(SettingsActivity.class);
            }
        });
        group.addView(view);
        return view;
    }

    private static void bindPaymentView(View view, final Payment payment) {
        ViewUtils.findTextView(view, R.id.senderField).setText(payment.sender);
        ViewUtils.findTextView(view, R.id.amountField)
                .setText(CurrencyFormatUtils.groupCurrencyDigits(String.format(Locale.US, "%.2f", payment.amount)));
        ViewListeners.setOnClickListener(view.findViewById(R.id.claimButton),
                new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.startActivity(P2pPaymentDetailsActivity.class, payment);
                    }
                });
    }
}
