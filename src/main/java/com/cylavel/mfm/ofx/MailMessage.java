/*
 * Builds a mail message from an OFX mail response node, holds its display and selection state, and
 * orders messages newest first. The XML constructor reads each field from descendants of the
 * transaction and of its MAIL element, turning the creation date into both epoch millis and short
 * text. Changing the selection posts a screen refresh to the main thread. Sync eligibility
 * combines the selection, the subject prefix test and a comparison of the sender with the session
 * user.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.XmlNode;

import java.util.Comparator;

public final class MailMessage extends OrderedItem {

    /**
     * Orders by timestamp descending, so 2000 sorts before 1000, and falls back to the inherited
     * ordering when timestamps tie.
     */
    static final Comparator<MailMessage> COMPARATOR = new Comparator<MailMessage>() {
        @Override
        public int compare(MailMessage lhs, MailMessage rhs) {
            return lhs.timestamp > rhs.timestamp ? -1
                : lhs.timestamp < rhs.timestamp ? 1
                : lhs.compareTo(rhs);
        }
    };


    /**
     * The refresh is posted to the main thread, so callers on any thread can trigger it.
     */
    static void notifyChanged() {
        ViewUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityState.refresh();
            }
        });
    }

    /**
     * Epoch millis of the creation date; it stays 0 when the date is missing or cannot be parsed.
     */
    public long timestamp;
    public String
        trnUid = "",
        dateText = "",
        from = "", body = "",
        to = "", subject = "";
    String userId = "";
    public boolean
        hasInlineImages, useHtml, deleted;
    private boolean selected;
    public boolean flagged;

    public MailMessage(XmlNode xml) {
        {
            // The transaction uid is searched in the whole node, while the fields below are
            // searched only under MAIL.
            final XmlNode child = xml.findDescendant("TRNUID");
            if (child != null) {
                trnUid = child.text;
            }
        }
        // The MAIL element is required: if it is absent, mail is null and the next lookup throws.
        final XmlNode mail = xml.findDescendant("MAIL");
        {
            final XmlNode child = mail.findDescendant("DTCREATED");
            if (child != null) {
                parseDate(child.text);
            }
        }
        {
            final XmlNode child = mail.findDescendant("FROM");
            if (child != null) {
                from = child.text;
            }
        }

        {
            final XmlNode child = mail.findDescendant("INCIMAGES");
            if (child != null) {
                hasInlineImages = child.text.equals("");
            }
        }
        {
            final XmlNode child = mail.findDescendant("");
            if (child != null) {
                to = child.text;
            }
        }
        {
            final XmlNode child = mail.findDescendant("SUBJECT");
            if (child != null) {
                subject = child.text;
            }
        }
        {
            final XmlNode child = mail.findDescendant("");
            if (child != null) {
                body = child.text;
            }
        }
        {
            final XmlNode child = mail.findDescendant("");
            if (child != null) {
                deleted = child.text.equals("");
            }
        }
        {
            final XmlNode child = mail.findDescendant("USERID");
            if (child != null) {
                userId = child.text;
            }
        }
    }

    public MailMessage(String userId) {
        this.userId = userId;
    }

    /**
     * Compares six content fields instead of identity; each must be non-null on this side, because
     * equals is called on it.
     */
    public boolean isSameMessage(MailMessage other) {
        if (!this.trnUid.equals(other.trnUid)) return false;
        if (!this.userId.equals(other.userId)) return false;
        if (this.timestamp != other.timestamp) return false;
        if (!this.subject.equals(other.subject)) return false;
        if (!this.body.equals(other.body)) return false;
        if (!this.to.equals(other.to)) return false;
        return true;
    }

    public void setSelected(boolean val) {
        // Only a real change notifies, so repeated calls with the same value trigger no refresh.
        if (selected != val) {
            selected = val;
            notifyChanged();
        }
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * A message needs syncing only when it is unselected, its subject fails the prefix test, and
     * it was not sent by the logged-in user.
     */
    public boolean needsSync() {
        return !selected && !this.isSubjectPrefixed() && !from.equals(Android.injector.getInstance(SessionInfo.class).getUsername());
    }

    @Override
    public String toString() {
        return subject;
    }

    /**
     * A parse failure leaves timestamp unchanged and sets the date text to ERROR instead of
     * throwing.
     */
    private void parseDate(String string) {
        try {
            OfxDate ts = OfxUtil.parseOfxDate(string);
            timestamp = ts.getTime();
            dateText = ts.formatShort();
        } catch (Exception e) {
            dateText = "ERROR";
        }
    }

    boolean isSubjectPrefixed() {
        String subject = this.subject;
        return subject != null && subject.startsWith("");
    }
}
