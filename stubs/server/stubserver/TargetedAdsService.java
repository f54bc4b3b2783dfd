// Part of the stand-in server for local runs and tests: targeted ads (the ad config XML the IWS settings point at, and the banner pages).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * GET /ads/config.xml answers the campaigns of the data file's "targetedAds" that fit the device
 * the app names in the query (platform, screen width): one Campaign element each, with the tags the
 * app reads. GET /ads/banner?campaign=id&amp;screen=name answers the campaign's page and counts the
 * showing (Campaign.shown), so a run can tell which banners were loaded for which screens.
 * GET /pages/name answers one of the data file's web pages.
 */
public final class TargetedAdsService {
    public static final class Setup {
        public List<Campaign> campaigns = new ArrayList<>();
        /** Web pages the settings point at (GET /pages/name), e.g. the Stash demo and get-started pages: name to HTML body. */
        public Map<String, String> pages = new java.util.LinkedHashMap<>();
    }

    public static final class Campaign {
        public String id;
        /** Regular expression on the screen (region) names the banner is for. */
        public String screens;
        /** TOP, BOTTOM or ALL. */
        public String alignment = "TOP";
        public String height = "60";
        /** "embedded" (inside the screen's scrolled content) or another value (a banner above or below it). */
        public String displayType = "embedded";
        public boolean closeButton = true;
        /** Seconds until the banner closes itself; 0 for never. */
        public int timeout;
        /** Whether a closed banner comes back on the next showing. */
        public boolean reopen = true;
        public String text;
        /** Screens the banner was shown on, in order. */
        public List<String> shown = new ArrayList<>();
    }

    private final Bank bank;

    TargetedAdsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.route("GET", "/ads/config.xml", this::config);
        server.route("GET", "/ads/banner", this::banner);
        server.routePrefix("GET", "/pages/", this::page);
    }

    private Response page(Request request) {
        synchronized (bank) {
            String html = bank.targetedAds.pages.get(request.path.substring("/pages/".length()));
            if (html == null) {
                throw new StandInServer.Rejected(404, "no such page: " + request.path);
            }
            return Response.text(200, "text/html", "<html><body>" + html + "</body></html>");
        }
    }

    private Response config(Request request) {
        Map<String, String> device = AccountsService.query(request.query);
        StringBuilder xml = new StringBuilder("<targeted_Ads>\n");
        synchronized (bank) {
            if ("android".equalsIgnoreCase(device.get("platform"))) {
                for (Campaign c : bank.targetedAds.campaigns) {
                    xml.append("  <Campaign>\n").append(tag("ad_url", request.baseUrl + "ads/banner?campaign=" + c.id
                            + "&screen=${screenName}"))
                            .append(tag("height", c.height)).append(tag("close_button", c.closeButton ? "Y" : "N"))
                            .append(tag("timeout", String.valueOf(c.timeout))).append(tag("reopen", c.reopen ? "Y" : "N"))
                            .append(tag("alignment", c.alignment)).append(tag("display_type", c.displayType)).append(tag("screens", c.screens)).append("  </Campaign>\n");
                }
            }
        }
        return Response.text(200, "text/xml", xml.append("</targeted_Ads>\n").toString());
    }

    private Response banner(Request request) {
        Map<String, String> q = AccountsService.query(request.query);
        synchronized (bank) {
            for (Campaign c : bank.targetedAds.campaigns) {
                if (c.id.equals(q.get("campaign"))) {
                    c.shown.add(q.get("screen"));
                    return Response.text(200, "text/html", "<html><body><p>" + escape(c.text) + "</p></body></html>");
                }
            }
        }
        throw new StandInServer.Rejected(404, "no such campaign");
    }

    private static String tag(String name, String value) {
        return "    <" + name + ">" + escape(value) + "</" + name + ">\n";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
