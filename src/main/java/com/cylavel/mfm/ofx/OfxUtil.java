/*
 * Holds the OFX tag and value names used when building and reading OFX messages, plus text and
 * date helpers. escapeXml and unescapeXml normalize message text, and maskNumber shortens account
 * numbers. parseOfxDate turns OFX date strings into OfxDate, using normalizeDate to fill short
 * values and honouring a bracketed zone offset. The shared static state is clientUid, read by
 * OfxRequestBuilder, and the counter behind newRequestId.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class OfxUtil {

    public static final String processedOn = "PROCESSEDON";
    public static final String noFundsOn = "NOFUNDSON";
    public static final String failedOn = "FAILEDON";
    public static final String canceledOn = "CANCELEDON";
    static final String acctInfo = "ACCTINFO";
    public static final String clientUidRequest = "CLIENTUIDREQ";
    public static final String finiName = "FINAME";
    static final String addr1 = "ADDR1";
    static final String addr2 = "ADDR2";
    static final String addr3 = "ADDR3";
    static final String city = "CITY";
    static final String state = "STATE";
    static final String postalCode = "POSTALCODE";
    static final String country = "COUNTRY";
    static final String dtDue = "DTDUE";
    static final String billRefInfo = "BILLREFINFO";
    static final String payAccount = "PAYACCT";
    public static final String payeeLstId = "PAYEELSTID";
    static final String payeeId = "PAYEEID";
    static final String payee = "PAYEE";

    static final String paymentResponse = "PMTRS";
    static final String paymentModifyResponse = "PMTMODRS";
    static final String paymentCancelResponse = "PMTCANCRS";
    static final String paymentInfo = "PMTINFO";
    static final String paymentProcessDate = "DTPMTPRC";
    static final String paymentProcessCode = "PMTPRCCODE";

    public static final String phone = "PHONE";
    public static final String www = "WWW";
    static final String payeeResponse = "PAYEERS";
    static final String payeeModifyResponse = "PAYEEMODRS";
    static final String payeeDeleteResponse = "PAYEEDELRS";

    static final String payeeTrnResponse = "PAYEETRNRS";
    static final String payeeSyncResponse = "PAYEESYNCRS";
    static final String extendedPayee = "EXTDPAYEE";
    static final String daysToPay = "DAYSTOPAY";
    static final String asDateToPay = "AS.DATETOPAY";
    static final String asLastPaymentAmount = "AS.LASTPMTAMT";
    static final String asLastPaymentDate = "AS.LASTPMTDT";
    static final String asDateEarliest = "AS.DTEARLIEST";
    static final String asDateCutoff = "AS.DTCUTOFF";
    static final String asDateNext = "AS.DTNEXT";
    static final String asPayeeType = "AS.PAYEETYPE";
    static final String asUserProfileInquiryTrnResponse = "AS.USERPROFINQTRNRS";
    static final String asUserProfileInquiryResponse = "AS.USERPROFINQRS";
    static final String asUserProfileDetail = "AS.USERPROFDETAIL";
    static final String asUserInfoType = "AS.USERINFOTYPE";
    static final String asUserInfo = "AS.USERINFO";
    public static final String url = "URL";
    public static final String rdcUrl = "RDCURL";
    public static final String checkImageUrl = "CHECK_IMAGE_URL";
    private static final Log2 logger = Log2.LogFactory.create();
    /**
     * Empty by default; OfxRequestBuilder sends it as CLIENTUID when the institution has a
     * session.
     */
    public static String clientUid = "";
    private static short requestCounter;
    static final String paymentTrnResponse = "PMTTRNRS";
    static final String paymentSyncResponse = "PMTSYNCRS";
    static final String lostSync = "LOSTSYNC";
    static final String token = "TOKEN";
    public static final String status = "STATUS";
    public static final String code = "CODE";
    public static final String cylavelCode = "CYLAVEL.CODE";
    static final String severity = "SEVERITY";
    public static final String info = "INFO";
    static final String warn = "WARN";
    public static final String error = "ERROR";
    public static final String message = "MESSAGE";
    public static final String trnUid = "TRNUID";
    static final String mail = "MAIL";
    static final String dtCreated = "DTCREATED";
    public static final String from = "FROM";
    static final String inclImages = "INCIMAGES";
    public static final String msgBody = "MSGBODY";
    public static final String subject = "SUBJECT";
    public static final String to = "TO";
    static final String useHtml = "USEHTML";
    public static final String userId = "USERID";
    static final String mailSyncResponse = "MAILSYNCRS";
    static final String mailTrnResponse = "MAILTRNRS";
    public static final String urlElement = "URL";
    public static final String addr = "ADDR";
    public static final String yesValue = "Y";
    public static final String noValue = "N";
    public static final String zeroValue = "0";
    public static final String newline = "\n";
    static final String crlf = "\r\n";
    public static final String acctType = "ACCTTYPE";
    public static final String checking = "CHECKING";
    public static final String savings = "SAVINGS";
    public static final String moneyMarket = "MONEYMRKT";
    public static final String creditLine = "CREDITLINE";
    static final String acctId = "ACCTID";
    static final String bankId = "BANKID";
    static final String dtPosted = "DTPOSTED";
    public static final String trnAmount = "TRNAMT";
    public static final String name = "NAME";
    static final String orccNickname = "ORCC.NICKNAME";
    public static final String memo = "MEMO";
    static final String intraResponse = "INTRARS";
    static final String srvrTid = "SRVRTID";
    static final String bankAcctFrom = "BANKACCTFROM";
    static final String bankAcctTo = "BANKACCTTO";
    static final String dtXferProcess = "DTXFERPRC";
    static final String dtXferProjected = "DTXFERPRJ";
    static final String xferProcessCode = "XFERPRCCODE";
    public static final String willProcessOn = "WILLPROCESSON";

    private OfxUtil() {
    }

    public static String maskNumber(String number, CharSequence maskCode) {
        // An empty number gives "" whatever the maskCode.
        if (number.isEmpty()) return "";
        // pad numbers shorter than 4 characters with zeros
        while (number.length() < 4)
            number = "0" + number;
        // Keeps the last four characters after zero padding: "12" becomes "0012" and "123456"
        // becomes "3456".
        String mask = number.length() > 4 ? number.substring(number.length() - 4) : number;

        // When maskCode has at least two characters, the one at index 1 is prefixed, so maskCode
        // "X*" with "123456" gives "*3456"; a shorter maskCode adds nothing.
        return (maskCode.length() > 1
                ? maskCode.charAt(1)
                : "") + mask;
    }

    /**
     * Each entity is replaced across the whole string in this order. &nbsp; becomes a plain space,
     * and escapeXml does not restore it.
     */
    static String unescapeXml(String value) {
        value = TextUtils2.replace(value, "&nbsp;", " ");
        // Order matters for doubly escaped text: "&amp;lt;" becomes "&lt;" here and then "<" two
        // steps later, so one call removes two levels.
        value = TextUtils2.replace(value, "&amp;", "&");
        value = TextUtils2.replace(value, "&quot;", "\"");
        value = TextUtils2.replace(value, "&lt;", "<");
        value = TextUtils2.replace(value, "&gt;", ">");
        value = TextUtils2.replace(value, "&apos;", "'");
        return value;
    }

    /**
     * Unescaping first keeps already-escaped text from being escaped twice: "a &amp; b" stays "a
     * &amp; b". & must be replaced first so the entities added below are not escaped again.
     */
    static String escapeXml(String value) {
        value = unescapeXml(value); // first unescape all
        value = TextUtils2.replace(value, "&", "&amp;");
        value = TextUtils2.replace(value, "\"", "&quot;");
        value = TextUtils2.replace(value, "<", "&lt;");
        value = TextUtils2.replace(value, ">", "&gt;");
        value = TextUtils2.replace(value, "'", "&apos;");
        return value;
    }

    static String escapeMemo(String value) {
        value = escapeXml(value);
        // The limit applies to the escaped text, so "a&b" counts as the seven characters of
        // "a&amp;b".
        if (value.length() > 32) {
            value = value.substring(0, 32);
        }
        return value;
    }

    /**
     * Fills short dates by default values.
     *
     * @param value OFX date, like '20110831100010.743[-4:MDT]'
     * @return date value of at least 18 chars, without the bracketed suffix.
     */
    static String normalizeDate(String value) {
        final String prefix = "20000101120000.000";
        int offset = value.indexOf('[');
        if (offset != -1) { // suffixes are ignored
            value = value.substring(0, offset);
        }
        if (value.length() < 18) {
            // Missing trailing fields come from the prefix: "20110831" becomes
            // "20110831120000.000", noon with zero milliseconds.
            return value + prefix.substring(value.length());
        }
        return value;
    }

    static OfxDate parseOfxDate(String dateString) throws Exception {
        String rawDate = dateString;
        dateString = OfxUtil.normalizeDate(dateString);
        int year = Integer.parseInt(dateString.substring(0, 4));
        // Years before 1970 are rejected with a bare Exception, which parseDateOrNull and
        // formatOfxDate turn into null and "ERROR".
        if (year < 1970) {
            throw new Exception();
        }
        int monthOfYear = Integer.parseInt(dateString.substring(4, 6)) - 1;
        // A month of "00" is treated as January instead of failing.
        if (monthOfYear < 0) {
            monthOfYear = 0;
        }
        int dayOfMonth = Integer.parseInt(dateString.substring(6, 8));
        int hourOfDay = Integer.parseInt(dateString.substring(8, 10));
        int minuteOfHour = Integer.parseInt(dateString.substring(10, 12));
        int secondOfMinute = Integer.parseInt(dateString.substring(12, 14));
        int millisOfSecond = Integer.parseInt(dateString.substring(15, 18));

        int offsetInHours = 0;
        int timeZoneOffsetInMillis = 0;

        int offset = rawDate.indexOf('[');
        // A zone suffix is used only when '[' is at index 1 or later.
        if (offset + 1 > 1) {
            // The colon is searched in the whole raw string, and the date part holds none, so
            // "[-4:MDT]" gives h = "-4". Without a colon the text ends at ']', as in "[-4]", or at
            // the end of the string.
            int e = rawDate.indexOf(':');
            if (e < 0) e = rawDate.indexOf(']');
            String h;
            if (e < 0) h = rawDate.substring(offset + 1);
            else h = rawDate.substring(offset + 1, e);

            // positive offsets may start with + sign
            if (h.startsWith("+")) h = h.substring(1);

            // With a dot the offset is kept in hundredths of an hour: "5.5" gives 500 + 50 = 550,
            // and 550 × 36,000 ms = 19,800,000 ms, which is five and a half hours. "-3.5" gives
            // -300 - 50 = -350. A missing second decimal digit is logged and counted as zero.
            int fpart_idx = h.indexOf('.') /* float values like 7.5 */;
            if (fpart_idx >= 0) {
                int ipart = 0;
                int fpart = 0;

                try {
                    ipart = Integer.parseInt(h.substring(0, fpart_idx));
                    ipart *= 100;
                } catch (Exception ex) {
                    logger.error(ex);
                }

                // The first decimal digit is required: for "5." this throws outside any try, and
                // the whole parse fails.
                fpart = 10 * Integer.parseInt(h.substring(fpart_idx + 1, fpart_idx + 2));

                try {
                    fpart += Integer.parseInt(h.substring(fpart_idx + 2, fpart_idx + 3));
                } catch (Exception ex) {
                    logger.error(ex);
                }

                int zhours = ipart + (h.startsWith("-") ? -fpart : fpart);

                timeZoneOffsetInMillis = zhours * 36 * 1000;
            } else {
                // A whole offset such as "-4" becomes -14,400,000 ms.
                offsetInHours = Integer.parseInt(h);
                timeZoneOffsetInMillis = 1000 * 60 * 60 * offsetInHours;
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        calendar.set(Calendar.SECOND, secondOfMinute);
        calendar.set(Calendar.MILLISECOND, millisOfSecond);
        final Date date = calendar.getTime();

        // both must return values in milliseconds
        int timeZoneOffset = TimeZone.getDefault().getRawOffset();
        if (TimeZone.getDefault().inDaylightTime(date)) {
            timeZoneOffset += TimeZone.getDefault().getDSTSavings();
        }

        // date.getTime() reads the fields as device local time. Adding the device offset, with DST
        // at that moment, reinterprets them as UTC, and subtracting the OFX offset gives the real
        // instant: 10:00 with [-4] becomes 14:00 UTC. Without a suffix the fields are taken as
        // UTC.
        long findTime = date.getTime() - timeZoneOffsetInMillis + timeZoneOffset;
        return new OfxDate(findTime);
    }

    static OfxDate parseDateOrNull(String value) {
        try {
            return parseOfxDate(value);
        } catch (Exception ignored) {
        }
        // Any exception, from non-numeric fields, a bad offset or a pre-1970 year, yields null.
        return null;
    }

    public static String formatOfxDate(String value) {
        try {
            // Any parse failure gives the literal "ERROR" for display.
            return parseOfxDate(value).formatShort();
        } catch (Exception e) {
        }
        return "ERROR";
    }

    public static String nowTimestamp() {
        // Second precision with no fraction or zone suffix, as used for DTCLIENT and DTCREATED.
        return OfxDate.now().format("yyyyMMddHHmmss");
    }

    public static String newRequestId() {
        // The counter cycles within 0..4095: after 4095 the increment gives 4096, which the mask
        // turns to 0, so it never reaches negative short values. Its hex form, padLeft to 4, and
        // the low 32 bits of the current millis in hex, padLeft to 8, follow the fixed prefix.
        requestCounter++;
        requestCounter &= 0x0FFF;
        return "A530B960-77C0-1000-97E1-"
                + TextUtils2.padLeft(Integer.toHexString((int) requestCounter).toUpperCase(), 4)
                + TextUtils2.padLeft(Integer.toHexString((int) System.currentTimeMillis()).toUpperCase(), 8);
    }
}
