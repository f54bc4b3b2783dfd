// Part of the stand-in server for local runs and tests: the OFX bill pay (payee list, payee add/modify/delete, payment list) and mail (sync, send) message sets.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Bank.Account;
import stubserver.Bank.Member;
import stubserver.Bank.Membership;
import stubserver.BillPayService.Payee;
import stubserver.BillPayService.Payment;
import stubserver.BillPayService.Payments;
import stubserver.OfxService.Sgml;

/**
 * OFX acts for the signed-on member's membership: the one chosen at the member's latest sign-in,
 * else the first. Sync requests (PAYEESYNCRQ, PMTSYNCRQ, MAILSYNCRQ) answer with TOKEN, the version
 * of the latest change: REFRESH=Y gives every payee, message, or payment of the account (those of
 * the last billPay.historyDays and all scheduled ones); TOKEN t gives what changed after t
 * (payees added as PAYEERS, changed as PAYEEMODRS, deleted as PAYEEDELRS; payments as PMTMODRS
 * with their PMTPRCSTS); an unknown TOKEN gives LOSTSYNC=Y. Payee requests are checked field by
 * field with the OFX bill pay status codes (10517 name, 10502 address, 10511 city, 10512 state,
 * 10513 postal code, 10519 unknown PAYEELSTID, 10501 a payee already on the list, 10515 a payee
 * with scheduled payments cannot be deleted).
 */
public final class OfxBanking {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** A member's secure messages (data file: "mail" on a member). */
    public static final class Mailbox {
        public List<Mail> messages = new ArrayList<>();
        public int version;
        public int nextId = 1;
    }

    public static final class Mail {
        public String id;
        /** yyyy-MM-ddTHH:mm[:ss]; when absent, daysAgo days before the server first reads it. */
        public String created;
        public Integer daysAgo;
        public String from;
        public String to;
        public String subject;
        public String body;
        public int version;
    }

    private final Bank bank;

    OfxBanking(Bank bank) {
        this.bank = bank;
    }

    void register(OfxService ofx) {
        ofx.messageSet("BILLPAYMSGSRQV1", this::billPay);
        ofx.messageSet("EMAILMSGSRQV1", this::mail);
    }

    /** The membership OFX acts for: the one chosen at the member's latest sign-in, else the member's first. */
    static Membership membership(Bank bank, Member member) {
        Membership chosen = null;
        for (Bank.Login login : bank.logins) {
            if (login.member == member && login.selected != null) {
                chosen = login.selected;
            }
        }
        List<Membership> all = bank.membershipsOf(member);
        return chosen != null && all.contains(chosen) ? chosen : all.isEmpty() ? null : all.get(0);
    }

    private String billPay(Member member, Sgml set) {
        Membership membership = membership(bank, member);
        BillPayService.process(bank);
        StringBuilder out = new StringBuilder("<BILLPAYMSGSRSV1>");
        // Only PAYEESYNCRQ, PAYEETRNRQ and PMTSYNCRQ children are answered here; any other child
        // gets no response in this stub. OFX's bill pay message set also defines payment requests
        // (PMTTRNRQ), payment inquiries (PMTINQTRNRQ) and recurring payments (RECPMTTRNRQ), and a
        // server answers each of these.
        for (Sgml rq : set.children) {
            if (membership == null) {
                out.append(status(2000, "No membership is linked to this sign-in."));
            } else if (rq.name.equals("PAYEESYNCRQ")) {
                payeeSync(out, membership, rq);
            } else if (rq.name.equals("PAYEETRNRQ")) {
                payeeTrn(out, membership, rq);
            } else if (rq.name.equals("PMTSYNCRQ")) {
                paymentSync(out, membership, rq);
            }
        }
        return out.append("</BILLPAYMSGSRSV1>").toString();
    }

    /** The version a sync asks from: -1 for a refresh, null when its token is unknown. */
    private static Integer since(Sgml rq, int version) {
        String token = rq.text("TOKEN");
        if ("Y".equals(rq.text("REFRESH")) || token == null || token.equals("0")) {
            return -1;
        }
        try {
            int since = Integer.parseInt(token.trim());
            return since >= 0 && since <= version ? since : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void payeeSync(StringBuilder out, Membership membership, Sgml rq) {
        Payments state = BillPayService.state(membership);
        Integer since = since(rq, state.version);
        out.append("<PAYEESYNCRS>").append(leaf("TOKEN", String.valueOf(state.version)))
                .append(leaf("LOSTSYNC", since == null ? "Y" : "N"));
        if (since != null) {
            for (Payee payee : state.payees) {
                if (payee.version <= since || payee.deleted && since < 0) {
                    continue;
                }
                out.append("<PAYEETRNRS>").append(leaf("TRNUID", "0")).append(status(0, null));
                if (payee.deleted) {
                    out.append("<PAYEEDELRS>").append(leaf("PAYEELSTID", payee.listId)).append("</PAYEEDELRS>");
                } else {
                    String tag = payee.created > since ? "PAYEERS" : "PAYEEMODRS";
                    out.append('<').append(tag).append('>').append(payeeRecord(membership, payee)).append("</").append(tag).append('>');
                }
                out.append("</PAYEETRNRS>");
            }
        }
        out.append("</PAYEESYNCRS>");
    }

    private void payeeTrn(StringBuilder out, Membership membership, Sgml trn) {
        Payments state = BillPayService.state(membership);
        out.append("<PAYEETRNRS>").append(leaf("TRNUID", trn.text("TRNUID")));
        Sgml add = trn.find("PAYEERQ");
        Sgml mod = trn.find("PAYEEMODRQ");
        Sgml del = trn.find("PAYEEDELRQ");
        if (add != null || mod != null) {
            Sgml rq = add != null ? add : mod;
            Payee payee = add != null ? new Payee() : BillPayService.payee(membership, rq.text("PAYEELSTID"));
            int error = payee == null ? 10519 : check(rq.find("PAYEE"));
            String payAcct = rq.text("PAYACCT") == null ? "" : rq.text("PAYACCT");
            if (error == 0 && state.payees.stream().anyMatch(p -> !p.deleted && p != payee
                    && p.name.equalsIgnoreCase(rq.text("PAYEE/NAME").trim()) && payAcct.equals(p.payAcct))) {
                error = 10501;
            }
            if (error != 0) {
                out.append(status(error, "The payee was not " + (add != null ? "added." : "changed."))).append("</PAYEETRNRS>");
                return;
            }
            fill(payee, rq.find("PAYEE"), payAcct);
            payee.version = ++state.version;
            if (add != null) {
                payee.listId = String.valueOf(1000 + state.nextId++);
                payee.created = payee.version;
                state.payees.add(payee);
            }
            String tag = add != null ? "PAYEERS" : "PAYEEMODRS";
            out.append(status(0, null)).append('<').append(tag).append('>').append(payeeRecord(membership, payee))
                    .append("</").append(tag).append('>');
        } else if (del != null) {
            Payee payee = BillPayService.payee(membership, del.text("PAYEELSTID"));
            if (payee == null) {
                out.append(status(10519, "No payee has this list id."));
            } else if (state.payments.stream().anyMatch(p -> p.payeeListId.equals(payee.listId) && "WILLPROCESSON".equals(p.status))) {
                out.append(status(10515, "This payee has scheduled payments; cancel them first."));
            } else {
                payee.deleted = true;
                payee.version = ++state.version;
                out.append(status(0, null)).append("<PAYEEDELRS>").append(leaf("PAYEELSTID", payee.listId)).append("</PAYEEDELRS>");
            }
        } else {
            out.append(status(2000, "Expected PAYEERQ, PAYEEMODRQ or PAYEEDELRQ."));
        }
        out.append("</PAYEETRNRS>");
    }

    /** 0, or the status code of the first field of a PAYEE aggregate that is missing or not valid. */
    private static int check(Sgml payee) {
        if (payee == null || blank(payee.text("NAME"))) {
            return 10517;
        }
        if (blank(payee.text("ADDR1"))) {
            return 10502;
        }
        if (blank(payee.text("CITY"))) {
            return 10511;
        }
        if (blank(payee.text("STATE"))) {
            return 10512;
        }
        String zip = payee.text("POSTALCODE");
        boolean us = blank(payee.text("COUNTRY")) || payee.text("COUNTRY").trim().matches("(?i)USA?");
        if (blank(zip) || us && !zip.trim().matches("\\d{5}(-?\\d{4})?")) {
            return 10513;
        }
        return 0;
    }

    private static void fill(Payee payee, Sgml rq, String payAcct) {
        payee.name = rq.text("NAME").trim();
        payee.address1 = rq.text("ADDR1").trim();
        payee.address2 = rq.text("ADDR2");
        payee.address3 = rq.text("ADDR3");
        payee.city = rq.text("CITY").trim();
        payee.state = rq.text("STATE").trim();
        payee.postalCode = rq.text("POSTALCODE").trim();
        payee.country = rq.text("COUNTRY");
        payee.phone = rq.text("PHONE");
        if (rq.find("ORCC.NICKNAME") != null) {
            payee.nickname = rq.text("ORCC.NICKNAME");
        }
        if (rq.find("AS.PAYEETYPE") != null) {
            payee.payeeType = rq.text("AS.PAYEETYPE");
        }
        payee.payAcct = payAcct;
    }

    /** The body of a PAYEERS / PAYEEMODRS: the payee, its extended details, and when the next payment can be. */
    private String payeeRecord(Membership membership, Payee payee) {
        StringBuilder out = new StringBuilder(leaf("PAYEELSTID", payee.listId)).append(payeeXml(payee));
        out.append("<EXTDPAYEE>");
        if (payee.payeeId != null) {
            out.append(leaf("PAYEEID", payee.payeeId)).append(leaf("IDSCOPE", "GLOBAL"));
        }
        int days = payee.daysToPay != null ? payee.daysToPay : bank.billPay.daysToPay;
        out.append(leaf("DAYSTOPAY", String.valueOf(days))).append("</EXTDPAYEE>");
        out.append(leaf("PAYACCT", payee.payAcct == null ? "" : payee.payAcct));
        LocalDate earliest = BillPayService.earliest(bank);
        LocalDate next = earliest.plusDays(1);
        while (!BillPayService.businessDay(bank, next)) {
            next = next.plusDays(1);
        }
        out.append("<AS.DATETOPAY>").append(leaf("AS.DTEARLIEST", earliest.format(DAY)))
                .append(leaf("AS.DTCUTOFF", LocalDate.now().format(DAY) + String.format("%02d0000", bank.billPay.cutoffHour)))
                .append(leaf("AS.DTNEXT", next.format(DAY))).append("</AS.DATETOPAY>");
        Payment last = null;
        for (Payment payment : BillPayService.state(membership).payments) {
            if (payment.payeeListId.equals(payee.listId) && "PROCESSEDON".equals(payment.status)
                    && (last == null || !BillPayService.date(payment).isBefore(BillPayService.date(last)))) {
                last = payment;
            }
        }
        if (last != null) {
            out.append(leaf("AS.LASTPMTAMT", last.amount.setScale(2).toPlainString()))
                    .append(leaf("AS.LASTPMTDT", BillPayService.date(last).format(DAY)));
        }
        return out.toString();
    }

    private static String payeeXml(Payee payee) {
        StringBuilder out = new StringBuilder("<PAYEE>").append(leaf("NAME", payee.name)).append(leaf("ADDR1", payee.address1));
        optional(out, "ADDR2", payee.address2);
        optional(out, "ADDR3", payee.address3);
        out.append(leaf("CITY", payee.city)).append(leaf("STATE", payee.state)).append(leaf("POSTALCODE", payee.postalCode));
        optional(out, "COUNTRY", payee.country);
        out.append(leaf("PHONE", payee.phone == null ? "" : payee.phone));
        optional(out, "ORCC.NICKNAME", payee.nickname);
        optional(out, "AS.PAYEETYPE", payee.payeeType);
        return out.append("</PAYEE>").toString();
    }

    private void paymentSync(StringBuilder out, Membership membership, Sgml rq) {
        Payments state = BillPayService.state(membership);
        Account account = AccountsService.account(membership, rq.text("BANKACCTFROM/ACCTID"));
        Integer since = since(rq, state.version);
        out.append("<PMTSYNCRS>").append(leaf("TOKEN", String.valueOf(state.version)))
                .append(leaf("LOSTSYNC", since == null ? "Y" : "N"));
        if (account == null || !BillPayService.eligible(bank, account)) {
            out.append(status(2003, "This account does not pay bills.")).append("</PMTSYNCRS>");
            return;
        }
        out.append("<BANKACCTFROM>").append(bankAccount(account)).append("</BANKACCTFROM>");
        LocalDate oldest = LocalDate.now().minusDays(bank.billPay.historyDays);
        for (Payment payment : since == null ? List.<Payment>of() : state.payments) {
            if (!payment.account.equals(account.id) || payment.version <= since
                    || since < 0 && !"WILLPROCESSON".equals(payment.status) && BillPayService.date(payment).isBefore(oldest)) {
                continue;
            }
            Payee payee = state.payees.stream().filter(p -> p.listId.equals(payment.payeeListId)).findFirst().orElse(null);
            out.append("<PMTTRNRS>").append(leaf("TRNUID", "0")).append(status(0, null)).append("<PMTMODRS>")
                    .append(leaf("SRVRTID", payment.id)).append("<PMTINFO><BANKACCTFROM>").append(bankAccount(account))
                    .append("</BANKACCTFROM>").append(leaf("TRNAMT", payment.amount.setScale(2).toPlainString()));
            if (payee != null) {
                out.append(payeeXml(payee));
            }
            out.append(leaf("PAYEELSTID", payment.payeeListId))
                    .append(leaf("PAYACCT", payee == null || payee.payAcct == null ? "" : payee.payAcct))
                    .append(leaf("DTDUE", BillPayService.date(payment).format(DAY)));
            optional(out, "MEMO", payment.memo);
            optional(out, "BILLREFINFO", payment.billId);
            out.append("</PMTINFO><PMTPRCSTS>").append(leaf("PMTPRCCODE", payment.status))
                    .append(leaf("DTPMTPRC", (payment.processedOn != null ? LocalDate.parse(payment.processedOn)
                            : BillPayService.date(payment)).format(DAY)))
                    .append("</PMTPRCSTS></PMTMODRS></PMTTRNRS>");
        }
        out.append("</PMTSYNCRS>");
    }

    private String bankAccount(Account account) {
        return leaf("BANKID", bank.accountsService.bankId) + leaf("ACCTID", account.id) + leaf("ACCTTYPE", account.type);
    }

    // ---- mail ----

    private String mail(Member member, Sgml set) {
        Mailbox box = member.mail;
        StringBuilder out = new StringBuilder("<EMAILMSGSRSV1>");
        // Only MAILSYNCRQ and MAILTRNRQ children are answered here; any other child, such as OFX's
        // GETMIMETRNRQ, is passed over with no response in this stub.
        for (Sgml rq : set.children) {
            if (rq.name.equals("MAILSYNCRQ")) {
                Integer since = since(rq, box.version);
                out.append("<MAILSYNCRS>").append(leaf("TOKEN", String.valueOf(box.version)))
                        .append(leaf("LOSTSYNC", since == null ? "Y" : "N"))
                        .append(leaf("INCIMAGES", "N")).append(leaf("USEHTML", "N"));
                for (Mail mail : since == null ? List.<Mail>of() : box.messages) {
                    if (mail.version > since) {
                        out.append("<MAILTRNRS>").append(leaf("TRNUID", mail.id)).append(status(0, null))
                                .append("<MAILRS>").append(mailXml(member, mail)).append("</MAILRS></MAILTRNRS>");
                    }
                }
                out.append("</MAILSYNCRS>");
            } else if (rq.name.equals("MAILTRNRQ")) {
                out.append("<MAILTRNRS>").append(leaf("TRNUID", rq.text("TRNUID")));
                Sgml sent = rq.find("MAILRQ/MAIL");
                if (sent == null || blank(sent.text("SUBJECT")) && blank(sent.text("MSGBODY"))) {
                    out.append(status(2000, "The message has no subject and no text."));
                } else {
                    Mail mail = new Mail();
                    mail.id = "M" + member.username.toUpperCase() + "-" + box.nextId++;
                    mail.created = LocalDateTime.now().withNano(0).toString();
                    mail.from = blank(sent.text("FROM")) ? member.firstName + " " + member.lastName : sent.text("FROM");
                    mail.to = sent.text("TO");
                    mail.subject = sent.text("SUBJECT");
                    mail.body = sent.text("MSGBODY");
                    mail.version = ++box.version;
                    box.messages.add(mail);
                    System.out.println("stand-in: message from " + member.username + ": " + mail.subject);
                    out.append(status(0, null)).append("<MAILRS>").append(mailXml(member, mail)).append("</MAILRS>");
                }
                out.append("</MAILTRNRS>");
            }
        }
        return out.append("</EMAILMSGSRSV1>").toString();
    }

    private static String mailXml(Member member, Mail mail) {
        if (mail.created == null) {
            mail.created = LocalDateTime.now().minusDays(mail.daysAgo == null ? 0 : mail.daysAgo).withNano(0).toString();
        }
        return "<MAIL>" + leaf("USERID", member.username) + leaf("DTCREATED", LocalDateTime.parse(mail.created).format(TIME))
                + leaf("FROM", mail.from) + leaf("TO", mail.to) + leaf("SUBJECT", mail.subject) + leaf("MSGBODY", mail.body)
                + leaf("INCIMAGES", "N") + leaf("USEHTML", "N") + "</MAIL>";
    }

    // ---- SGML ----

    private static String status(int code, String message) {
        return "<STATUS>" + leaf("CODE", String.valueOf(code)) + leaf("SEVERITY", code == 0 ? "INFO" : "ERROR")
                + (message == null ? "" : leaf("MESSAGE", message)) + "</STATUS>";
    }

    private static String leaf(String tag, String text) {
        return "<" + tag + ">" + OfxService.escape(text) + "</" + tag + ">";
    }

    private static void optional(StringBuilder out, String tag, String text) {
        if (!blank(text)) {
            out.append(leaf(tag, text));
        }
    }

    private static boolean blank(String text) {
        return text == null || text.isBlank();
    }
}
