/*
 * Turns deposit history records into rows of the shared transaction section list. populate passes
 * the records with a DepositDateComparator to the base class's buildSections. The two overrides
 * give the base class a section key per record, which is the formatted scan date, and a row per
 * record. Each row is an anonymous TransactionItem that reads the record's fields only when it is
 * asked for them.
 */
package com.cylavel.mfm.rdc;

import android.content.Context;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.rdc.json.RdcHistoryItem;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import java.util.List;

class RdcHistoryAdapter extends TransactionSectionAdapter {
    private static final Log2 LOG = Log2.LogFactory.create();

    RdcHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Any Throwable from formatting scanDate is logged at debug level, and the raw value is then
     * turned into a string, so a date the format cannot handle still yields a section key.
     */
    protected String formatTimestamp(RdcHistoryItem item) {
        try {
            return DateFormats.longDateFormat.format(item.scanDate);
        } catch (Throwable e) {
            LOG.debug(e);
            return LangUtils.toStringOrNull(item.scanDate);
        }
    }

    /**
     * The returned row keeps a reference to item and reads it on each call. getViewType returns
     * the record itself, and the status text is the enum constant's name.
     */
    protected TransactionItem createRow(final RdcHistoryItem item) {
        return new TransactionItem() {
            @Override
            public Object getViewType() {
                return item;
            }

            @Override
            public CharSequence getDescription() {
                return item.accountDisplayName;
            }

            @Override
            public CharSequence getStatusText() {
                return item.status.name();
            }

            @Override
            public CharSequence getAmountText() {
                return CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.truncateToCents(String.valueOf(item.acceptedAmount)));
            }

            @Override
            public TransactionStatus getStatus() {
                return item.status;
            }
        };
    }

    void populate(List<RdcHistoryItem> items) {
        buildSections(items, new DepositDateComparator());
    }

    @Override
    protected TransactionItem toTransactionItem(Object item) {
        return createRow((RdcHistoryItem) item);
    }

    @Override
    protected String getSectionKey(Object item) {
        return formatTimestamp((RdcHistoryItem) item);
    }
}
