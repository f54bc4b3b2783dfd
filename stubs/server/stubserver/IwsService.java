// Part of the stand-in server for local runs and tests: the IWS settings service (status check, presets, asset ZIPs).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The app's IWS address is this server ("127.0.0.1:&lt;port&gt;"): it posts &lt;MFM&gt; XML to
 * mfmcheckstatus.aspx and mfmrq.aspx and downloads the asset ZIPs named in the presets.
 */
final class IwsService {
    static final String CHECK_STATUS_PATH = "/mfmcheckstatus.aspx";
    static final String SETTINGS_PATH = "/mfmrq.aspx";
    static final String ASSETS_PATH = "/iws/assets/";
    /** The institution's web pages that presets link to (LOCATIONS, menu WEB items): files under web/. */
    static final String PAGES_PATH = "/web/";
    private static final String MEDIA_TYPE = "application/x-mfm";

    private final Bank bank;

    IwsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.route("POST", CHECK_STATUS_PATH, this::checkStatus);
        server.route("POST", SETTINGS_PATH, this::settings);
        server.routePrefix("GET", ASSETS_PATH, this::asset);
        server.routePrefix("GET", PAGES_PATH, this::page);
        server.routePrefix("POST", PAGES_PATH, this::page);  // a web app with body parameters posts them
    }

    /** NEEDUPDATE=Y when the client's preset is unknown or its LASTUPDATE is not the current stamp. */
    private Response checkStatus(Request request) {
        Element head = headRq(request);
        String fiActivationId = text(head, "FIACTIVATIONID");
        String lastUpdate = text(head, "LASTUPDATE");
        boolean needUpdate;
        boolean mandatory;
        synchronized (bank) {
            boolean known = bank.iws.presets.stream().anyMatch(p -> p.fiActivationId.equals(fiActivationId));
            needUpdate = !known || !bank.iws.lastUpdate.equals(lastUpdate);
            mandatory = needUpdate && bank.iws.mandatory;
        }
        return xml("<MFM>\n  <NEEDUPDATE>" + yn(needUpdate) + "</NEEDUPDATE>\n  <MANDATORY>" + yn(mandatory)
                + "</MANDATORY>\n</MFM>\n");
    }

    /** The presets of the data file, with this server's URLs and the current stamp. */
    private Response settings(Request request) {
        Element head = headRq(request);
        if (text(head, "ACTIVATIONID").isEmpty() || text(head, "APPID").isEmpty() || text(head, "APPVER").isEmpty()) {
            throw new Rejected(400, "HEADRQ needs ACTIVATIONID, APPID and APPVER");
        }
        StringBuilder xml = new StringBuilder("<MFM>\n");
        if ("Y".equals(text(head.getParentNode(), "INCPRESETS"))) {
            xml.append("  <PRESETS>\n");
            synchronized (bank) {
                for (Bank.Preset preset : bank.iws.presets) {
                    appendPreset(xml, preset, request.baseUrl);
                }
            }
            xml.append("  </PRESETS>\n");
        }
        return xml(xml.append("</MFM>\n").toString());
    }

    private void appendPreset(StringBuilder xml, Bank.Preset preset, String baseUrl) {
        Map<String, String> served = new LinkedHashMap<>();
        served.put("URL", baseUrl + StandInServer.OFX_PATH.substring(1));
        served.put("mfm_mw_url", baseUrl + StandInServer.MW_PATH.substring(1));
        served.put("fiActivationId", preset.fiActivationId);
        served.put("lastUpdate", bank.iws.lastUpdate);
        served.put("multi_step_auth", yn(bank.auth.multiStepAuth));
        preset.assets.forEach((tag, name) -> served.put(tag, baseUrl + ASSETS_PATH.substring(1) + name + ".zip"));

        xml.append("    <PRESET>\n");
        for (Iterator<Map.Entry<String, JsonNode>> it = preset.tags.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> tag = it.next();
            if (served.keySet().stream().noneMatch(tag.getKey()::equalsIgnoreCase)) {
                appendTag(xml, tag.getKey(), tag.getValue(), baseUrl, "      ");
            }
        }
        served.forEach((tag, value) -> xml.append("      <").append(tag).append('>').append(escape(value))
                .append("</").append(tag).append(">\n"));
        xml.append("    </PRESET>\n");
    }

    /**
     * An object gives child tags in order; an array gives the tags of each of its objects in turn
     * (for repeated or ordered tags, e.g. menu items); true/false give Y/N.
     */
    private static void appendTag(StringBuilder xml, String tag, JsonNode value, String baseUrl, String indent) {
        xml.append(indent).append('<').append(tag).append('>');
        if (value.isContainerNode()) {
            xml.append('\n');
            for (JsonNode part : value.isArray() ? value : List.of(value)) {
                for (Iterator<Map.Entry<String, JsonNode>> it = part.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> child = it.next();
                    appendTag(xml, child.getKey(), child.getValue(), baseUrl, indent + "  ");
                }
            }
            xml.append(indent);
        } else if (value.isBoolean()) {
            xml.append(yn(value.booleanValue()));
        } else if (!value.isNull()) {
            xml.append(escape(value.asText().replace("${server}", baseUrl)));
        }
        xml.append("</").append(tag).append(">\n");
    }

    /** GET /iws/assets/&lt;name&gt;.zip: the files under iws_assets/&lt;name&gt;/, zipped now. */
    private Response asset(Request request) throws IOException {
        String file = request.path.substring(ASSETS_PATH.length());
        if (!file.matches("[A-Za-z0-9_-]+\\.zip")) {
            throw new Rejected(404, "no such asset: " + file);
        }
        Path dir = bank.dataDir == null ? null : bank.dataDir.resolve("iws_assets").resolve(file.substring(0, file.length() - 4));
        if (dir == null || !Files.isDirectory(dir)) {
            throw new Rejected(404, "no asset folder for " + file);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            for (Path path : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(dir.relativize(path).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
        return new Response(200, "application/zip", bytes.toByteArray());
    }

    /** GET or POST /web/&lt;name&gt;.html: the page web/&lt;name&gt;.html of the data folder. */
    private Response page(Request request) throws IOException {
        String file = request.path.substring(PAGES_PATH.length());
        Path path = bank.dataDir == null ? null : bank.dataDir.resolve("web").resolve(file);
        if (!file.matches("[A-Za-z0-9_-]+\\.html") || path == null || !Files.isRegularFile(path)) {
            throw new Rejected(404, "no such page: " + file);
        }
        return new Response(200, "text/html; charset=utf-8", Files.readAllBytes(path));
    }

    /** The &lt;MFM&gt;&lt;HEADRQ&gt; of a POST sent as application/x-mfm. */
    private static Element headRq(Request request) {
        String contentType = request.header("Content-Type");
        if (contentType == null || !contentType.startsWith(MEDIA_TYPE)) {
            throw new Rejected(415, "expected " + MEDIA_TYPE + ", got " + contentType);
        }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.body)).getDocumentElement();
        } catch (Exception e) {
            throw new Rejected(400, "not XML: " + e.getMessage());
        }
        Node head = child(root, "HEADRQ");
        if (!"MFM".equals(root.getTagName()) || head == null) {
            throw new Rejected(400, "expected <MFM><HEADRQ>");
        }
        return (Element) head;
    }

    private static Node child(Node parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
                return n;
            }
        }
        return null;
    }

    private static String text(Node parent, String tag) {
        Node n = child(parent, tag);
        return n == null ? "" : n.getTextContent().trim();
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Response xml(String text) {
        return Response.text(200, "text/xml", text);
    }
}
