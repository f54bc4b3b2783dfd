/*
 * Parses the earliest, cutoff and next transaction dates from the direct children of an OFX node.
 * Each date is null when its tag is absent or cannot be parsed, and all three are null when the
 * node is null.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.XmlNode;

import java.util.Date;

public class TransactionDates {
    private final static Log2 LOG = Log2.LogFactory.create();

    public Date
        nextDate;
    public Date
        cutoffDate;
    public Date
        earliestDate;

    public TransactionDates(XmlNode xml) {
        if (xml == null) {
            return;
        }

        for (XmlNode tx = xml.firstChild; tx != null; tx = tx.nextSibling) {
            // Each child is parsed inside its own try, so one bad date is logged and the loop goes
            // on reading the others; a repeated tag keeps its last value that parsed.
            try {
                switch (tx.tagName) {
                    case "AS.DTEARLIEST":
                        earliestDate = OfxUtil.parseOfxDate(tx.text);
                        break;
                    case "AS.DTCUTOFF":
                        cutoffDate = OfxUtil.parseOfxDate(tx.text);
                        break;
                    case "AS.DTNEXT":
                        nextDate = OfxUtil.parseOfxDate(tx.text);
                        break;
                }
            } catch (Exception e) {
                LOG.error(e);
            }
        }
    }
}
