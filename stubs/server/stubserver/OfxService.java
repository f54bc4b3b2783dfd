// Part of the stand-in server for local runs and tests: the OFX endpoint (SGML over POST) and its sign-on.
package stubserver;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * Every OFX request starts with SIGNONMSGSRQV1/SONRQ: USERID with USERPASS (the member's password,
 * or with verify_by_account a membership's OFX password). SONRS answers STATUS 0/INFO with
 * AS.DTLASTSESS (the member's sign-in before the latest), or 15500/ERROR for a wrong user or
 * password, with CYLAVEL.CODE 15801 when the member is locked; other message sets are answered
 * only after a good sign-on, by the handler registered for their request tag.
 */
final class OfxService {
    /** Answers one request message set (e.g. the whole SIGNUPMSGSRQV1 element) for a signed-on member. */
    interface MessageSet {
        String answer(Bank.Member member, Sgml request);
    }

    private static final DateTimeFormatter OFX_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);

    private final Bank bank;
    private final Map<String, MessageSet> messageSets = new LinkedHashMap<>();

    OfxService(Bank bank) {
        this.bank = bank;
        messageSets.put("SIGNUPMSGSRQV1", this::signup);
    }

    void register(StandInServer server) {
        server.route("POST", StandInServer.OFX_PATH, this::ofx);
    }

    /** Later areas answer their message sets here (e.g. "EMAILMSGSRQV1"). */
    void messageSet(String requestTag, MessageSet handler) {
        messageSets.put(requestTag, handler);
    }

    private Response ofx(Request request) {
        String contentType = String.valueOf(request.header("Content-Type"));
        if (!contentType.startsWith("application/x-ofx")) {
            throw new Rejected(415, "expected application/x-ofx, got " + contentType);
        }
        String text = request.text();
        int start = text.indexOf("<OFX>");
        Sgml root = start < 0 ? null : Sgml.parse(text.substring(start));
        Sgml sonrq = root == null ? null : root.find("SIGNONMSGSRQV1/SONRQ");
        if (sonrq == null) {
            throw new Rejected(400, "expected <OFX><SIGNONMSGSRQV1><SONRQ>");
        }
        StringBuilder out = new StringBuilder("OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:102\r\nSECURITY:NONE\r\n"
                + "ENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n<OFX>\n");
        synchronized (bank) {
            Bank.Member member = null;
            String status;
            try {
                member = bank.signIn(sonrq.text("USERID"), sonrq.text("USERPASS"), true);
                status = "<CODE>0</CODE><SEVERITY>INFO</SEVERITY>";
            } catch (Bank.Refused e) {
                status = "<CODE>15500</CODE><SEVERITY>ERROR</SEVERITY>" + (e.locked ? "<CYLAVEL.CODE>15801</CYLAVEL.CODE>" : "")
                        + "<MESSAGE>" + escape(e.getMessage()) + "</MESSAGE>";
            }
            out.append("<SIGNONMSGSRSV1><SONRS><STATUS>").append(status).append("</STATUS><DTSERVER>")
                    .append(OFX_TIME.format(Instant.now())).append("</DTSERVER><LANGUAGE>ENG</LANGUAGE>");
            if (member != null && member.previousSignOn != null) {
                out.append("<AS.DTLASTSESS>").append(OFX_TIME.format(Instant.parse(member.previousSignOn)))
                        .append("</AS.DTLASTSESS>");
            }
            Sgml fi = sonrq.find("FI");
            if (fi != null) {
                out.append("<FI><ORG>").append(escape(fi.text("ORG"))).append("</ORG>")
                        .append(fi.text("FID") == null ? "" : "<FID>" + escape(fi.text("FID")) + "</FID>").append("</FI>");
            }
            out.append("</SONRS></SIGNONMSGSRSV1>\n");
            if (member != null) {
                for (Sgml set : root.children) {
                    MessageSet handler = messageSets.get(set.name);
                    if (handler != null) {
                        out.append(handler.answer(member, set)).append('\n');
                    }
                }
            }
        }
        out.append("</OFX>\n");
        return Response.text(200, "application/x-ofx", out.toString());
    }

    /** The user-profile inquiry the sign-on carries when the app's analytics are on: ADOBEANALYTICSID. */
    private String signup(Bank.Member member, Sgml set) {
        StringBuilder out = new StringBuilder("<SIGNUPMSGSRSV1>");
        for (Sgml trn : set.children) {
            if (!trn.name.equals("AS.USERPROFINQTRNRQ")) {
                continue;
            }
            String type = trn.find("AS.USERPROFINQRQ") == null ? null : trn.find("AS.USERPROFINQRQ").text("AS.USERINFOTYPE");
            out.append("<AS.USERPROFINQTRNRS><TRNUID>").append(escape(trn.text("TRNUID"))).append("</TRNUID>");
            if ("ADOBEANALYTICSID".equals(type)) {
                String id = UUID.nameUUIDFromBytes(member.username.toLowerCase().getBytes()).toString();
                out.append("<STATUS><CODE>0</CODE><SEVERITY>INFO</SEVERITY></STATUS><AS.USERPROFINQRS><AS.USERPROFDETAIL>")
                        .append("<AS.USERINFOTYPE>ADOBEANALYTICSID</AS.USERINFOTYPE><AS.USERINFO>").append(id)
                        .append("</AS.USERINFO></AS.USERPROFDETAIL></AS.USERPROFINQRS>");
            } else {
                out.append("<STATUS><CODE>2000</CODE><SEVERITY>ERROR</SEVERITY><MESSAGE>Unknown user information type.</MESSAGE></STATUS>");
            }
            out.append("</AS.USERPROFINQTRNRS>");
        }
        return out.append("</SIGNUPMSGSRSV1>").toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An OFX SGML element: leaf elements (text, no close tag needed) and aggregates (closed). */
    static final class Sgml {
        private static final Pattern TOKEN = Pattern.compile("<(/?)([A-Za-z0-9_.]+)\\s*(/?)>|([^<]+)");

        final String name;
        String value;
        final List<Sgml> children = new ArrayList<>();

        Sgml(String name) {
            this.name = name;
        }

        static Sgml parse(String text) {
            Sgml top = new Sgml("");
            List<Sgml> open = new ArrayList<>(List.of(top));
            Sgml leaf = null;
            Matcher m = TOKEN.matcher(text);
            while (m.find()) {
                Sgml current = open.get(open.size() - 1);
                if (m.group(4) != null) {
                    if (leaf != null && !m.group(4).isBlank()) {
                        leaf.value = unescape(m.group(4).trim());
                    }
                } else if (m.group(1).isEmpty()) {
                    Sgml element = new Sgml(m.group(2));
                    // An element with text before its next tag is a leaf: it never holds children.
                    if (leaf != null && leaf.value == null) {
                        open.add(leaf);
                        current = leaf;
                    }
                    current.children.add(element);
                    leaf = m.group(3).isEmpty() ? element : null;
                } else {
                    if (leaf != null && leaf.value == null) {
                        open.add(leaf);
                    }
                    leaf = null;
                    for (int i = open.size() - 1; i > 0; i--) {
                        if (open.get(i).name.equals(m.group(2))) {
                            open.subList(i, open.size()).clear();
                            break;
                        }
                    }
                }
            }
            return top.children.isEmpty() ? null : top.children.get(0);
        }

        /** The first descendant at a path of child names, e.g. "SIGNONMSGSRQV1/SONRQ". */
        Sgml find(String path) {
            Sgml node = this;
            for (String part : path.split("/")) {
                node = node.children.stream().filter(c -> c.name.equals(part)).findFirst().orElse(null);
                if (node == null) {
                    return null;
                }
            }
            return node;
        }

        String text(String path) {
            Sgml node = find(path);
            return node == null ? null : node.value;
        }

        private static String unescape(String text) {
            return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        }
    }
}
