/*
 * Sends one outgoing secure message and reports whether the server accepted it. sendMail builds
 * the OFX request by string formatting rather than with OfxRequestBuilder: a header, the member's
 * signon, a fresh transaction id and a MAIL aggregate from buildMailXml. It fetches the request
 * and passes the reply to isMailSuccessful, which reads the MAILTRNRS status.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.AppRuntimeException;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.XmlNode;
import com.cylavel.ofxclmobile.R;

public final class MailRequests {

    /**
     * The three %s slots are filled in order with the signon block, the TRNUID value and the MAIL
     * aggregate; every line ends in CRLF.
     */
    private static final String requestTemplate =
            "<OFX>\r\n" +
                    "<SIGNONMSGSRQV1>\r\n" +
                    "%s\r\n" +
                    "</SIGNONMSGSRQV1>\r\n" +
                    "<EMAILMSGSRQV1>\r\n" +
                    "<MAILTRNRQ>\r\n" +
                    "<TRNUID>%s\r\n" +
                    "<MAILRQ>\r\n" +
                    "%s\r\n" +
                    "</MAILRQ>\r\n" +
                    "</MAILTRNRQ>\r\n" +
                    "</EMAILMSGSRQV1>\r\n" +
                    "</OFX>";

    public static boolean sendMail(MailMessage mail, OfxMember account) {
        FinancialInstitution org = MfmApp.getInstitution();

        final String request = OfxRequestBuilder2.buildHeader(org) +
                String.format(
                        requestTemplate,
                        OfxRequestBuilder2.buildSignon(account),
                        OfxUtil.newRequestId(),
                        buildMailXml(mail));

        final XmlNode response =
                OfxClient.fetch(
                        Android.getString(R.string.titleSendingMessage),
                        org.getValue(6),
                        request);
        return isMailSuccessful(response);
    }

    private static String buildMailXml(MailMessage mail) {
        String body = OfxUtil.escapeXml(mail.body);
        // Line endings are converted only when the escaped body contains no CRLF at all: "a\nb"
        // becomes "a\r\nb", while a body that already holds one CRLF is sent unchanged.
        if (!body.contains(OfxUtil.crlf)) {
            body = TextUtils2.replace(body, OfxUtil.newline, OfxUtil.crlf);
        }
        // FROM, TO, SUBJECT and MSGBODY carry escaped text and closing tags; the other elements
        // are written SGML style with no end tag.
        return new StringBuilder()
                .append("<").append(OfxUtil.mail).append(">").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.userId).append(">").append(mail.userId).append(OfxUtil.crlf)
                .append("<").append(OfxUtil.dtCreated).append(">").append(OfxUtil.nowTimestamp()).append(OfxUtil.crlf)
                .append("<").append(OfxUtil.from).append(">").append(OfxUtil.escapeXml(mail.from)).append("</").append(OfxUtil.from).append(">").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.to).append(">").append(OfxUtil.escapeXml(mail.to)).append("</").append(OfxUtil.to).append(">").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.subject).append(">").append(OfxUtil.escapeXml(mail.subject)).append("</").append(OfxUtil.subject).append(">").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.msgBody).append(">").append(body).append("</").append(OfxUtil.msgBody).append(">").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.inclImages).append(">").append(mail.hasInlineImages ? "Y" : "N").append(OfxUtil.crlf)
                .append("<").append(OfxUtil.useHtml).append(">").append(mail.useHtml ? OfxUtil.yesValue : OfxUtil.noValue).append(OfxUtil.crlf)
                .append("</").append(OfxUtil.mail).append(">")
                .toString();
    }

    private static boolean isMailSuccessful(XmlNode response) {
        // A missing response gives false, a response without MAILTRNRS throws, and otherwise the
        // result is true only for status code 0.
        if (response == null) return false;
        final XmlNode ofx = response.findChild(OfxUtil.mailTrnResponse, true);
        if (ofx == null)
            throw new AppRuntimeException(OfxUtil.mailTrnResponse);
        OfxStatus status = new OfxStatus(ofx);
        return status.code == 0;
    }
}
