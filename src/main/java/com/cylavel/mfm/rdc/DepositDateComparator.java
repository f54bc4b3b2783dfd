package com.cylavel.mfm.rdc;

import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.rdc.json.RdcHistoryItem;

import java.util.Comparator;

/** Orders deposits by scan date, newest first; deposits without a date come first. */
class DepositDateComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByDate((RdcHistoryItem) o1, (RdcHistoryItem) o2);
	}

	public int compareByDate(RdcHistoryItem item1, RdcHistoryItem item2) {
		OfxDate date1 = item2.scanDate, date2 = item1.scanDate;
		if (date1 != null && date2 != null) {
			return date1.compareTo(date2);
		} else {
			return date1 == null ? (date2 == null ? 0 : 1) : -1;
		}
	}
}
