// Part of the stand-in server for local runs and tests: e-documents (EDocumentsService Statements, TaxDocuments, DocumentFileById as PDF).
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.AuthService.Caller;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The membership's documents: a statement for each month from documents.statementsFrom up to the
 * last whole month, and a 1099-INT for each year from documents.taxYearsFrom up to last year,
 * issued on the month's last day and on January 31st. Lists hold the documents issued on or after
 * StartDate, newest first, with HasMore when older ones exist. A document's file is a PDF written
 * from the membership's data: its accounts and their balances.
 */
final class EDocumentsService {
    public static final class Documents {
        /** yyyy-MM of the first statement. */
        public String statementsFrom;
        /** First tax year with a tax document; 0 for none. */
        public int taxYearsFrom;
    }

    private final Bank bank;

    EDocumentsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("GET", "EDocumentsService/Statements", r -> list(r, true));
        server.routeMw("GET", "EDocumentsService/TaxDocuments", r -> list(r, false));
        server.routeMw("GET", "EDocumentsService/DocumentFileById", this::file);
    }

    /** One document: S-yyyy-MM or T-yyyy. */
    static final class Doc {
        final String id;
        final LocalDate issued;
        final String title;

        Doc(String id, LocalDate issued, String title) {
            this.id = id;
            this.issued = issued;
            this.title = title;
        }
    }

    static List<Doc> documents(Bank.Membership membership, boolean statements) {
        List<Doc> docs = new ArrayList<>();
        Documents d = membership.documents;
        LocalDate today = LocalDate.now();
        if (statements && d.statementsFrom != null) {
            for (YearMonth m = YearMonth.now().minusMonths(1); !m.isBefore(YearMonth.parse(d.statementsFrom)); m = m.minusMonths(1)) {
                docs.add(new Doc("S-" + m, m.atEndOfMonth(),
                        m.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)) + " statement"));
            }
        } else if (!statements && d.taxYearsFrom > 0) {
            for (int year = today.getYear() - 1; year >= d.taxYearsFrom; year--) {
                LocalDate issued = LocalDate.of(year + 1, 1, 31);
                if (!issued.isAfter(today)) {
                    docs.add(new Doc("T-" + year, issued, "1099-INT"));
                }
            }
        }
        return docs;
    }

    private static String param(Request request, String name) {
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private Response list(Request request, boolean statements) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            LocalDate start;
            try {
                start = LocalDate.parse(String.valueOf(param(request, "StartDate")).substring(0, 10));
            } catch (RuntimeException e) {
                throw new Rejected(400, "StartDate must be yyyy-MM-dd");
            }
            ObjectNode reply = StandInServer.object();
            ArrayNode list = reply.putArray(statements ? "Statements" : "TaxDocuments");
            boolean more = false;
            for (Doc doc : documents(caller.membership, statements)) {
                if (doc.issued.isBefore(start)) {
                    more = true;
                    continue;
                }
                ObjectNode entry = list.addObject().put("DocumentId", doc.id).put("IssueDate", doc.issued.toString());
                entry.put(statements ? "Name" : "Code", doc.title);
            }
            return Response.json(reply.put("HasMore", more));
        }
    }

    private Response file(Request request) {
        synchronized (bank) {
            Caller caller = AuthService.member(bank, request);
            String id = String.valueOf(param(request, "id"));
            Doc doc = null;
            for (boolean statements : new boolean[]{true, false}) {
                for (Doc d : documents(caller.membership, statements)) {
                    doc = d.id.equals(id) ? d : doc;
                }
            }
            if (doc == null) {
                throw new Rejected(404, "no document " + id);
            }
            List<String> lines = new ArrayList<>();
            lines.add(bank.iws.presets.isEmpty() ? "" : bank.iws.presets.get(0).tags.path("NAME").asText());
            lines.add(doc.title + " - issued " + doc.issued);
            lines.add("Membership " + caller.membership.number + ", " + caller.membership.displayName);
            lines.add("");
            // The file lists each account's balance as it is now, whatever the document's issue
            // date, so an old statement or tax document shows today's figures. A real statement
            // shows the figures for its own period.
            for (Bank.Account account : caller.membership.accounts) {
                lines.add(account.name + " (" + account.id + "): " + RdcService.money(account.balance));
            }
            return new Response(200, "application/pdf", pdf(lines));
        }
    }

    /** A one-page PDF showing the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 56 780 Td 16 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        content.append("ET");
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        offsets.forEach(o -> table.append(String.format("%010d 00000 n \n", o)));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
