// Part of the stand-in server for local runs and tests: the HTTP core (loopback only) and its router.
package stubserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Speaks what the app sends to its bank's servers, over one in-memory {@link Bank}. Each area's
 * service registers its own paths in {@link #start(int, Bank)}.
 */
public final class StandInServer {
    /** Path of the OFX endpoint, given to the app as the PRESET's URL. */
    public static final String OFX_PATH = "/ofx";
    /** Base path of the middleware REST services, given to the app as the PRESET's mfm_mw_url. */
    public static final String MW_PATH = "/mw/";
    /** The middleware API versions the app puts after MW_PATH (v3.1 when the preset's mfm_mw_api_3_enabled is Y). */
    private static final String[] MW_VERSIONS = {"v2.2", "v3.1"};

    /** Reads request bodies and writes JSON answers; the names in them are written out as the app spells them. */
    public static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Answers one request; throw {@link Rejected} for a 4xx answer. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        /** The path with repeated slashes collapsed, e.g. "/mfmrq.aspx". */
        public final String path;
        public final String query;
        public final byte[] body;
        /** http://127.0.0.1:&lt;port&gt;/ */
        public final String baseUrl;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, String path, byte[] body, String baseUrl) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = body;
            this.baseUrl = baseUrl;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; 400 when it is not. */
        public JsonNode json() {
            try {
                JsonNode node = JSON.readTree(body);
                if (node == null || !node.isObject()) {
                    throw new Rejected(400, "expected a JSON object");
                }
                return node;
            } catch (IOException e) {
                throw new Rejected(400, "not JSON: " + e.getMessage());
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String text) {
            return new Response(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(int status, JsonNode body) {
            return text(status, "application/json", body.toString());
        }

        public static Response json(JsonNode body) {
            return json(200, body);
        }
    }

    /** Ends a request early: with a 4xx status and a plain-text reason, or with a whole answer. */
    public static final class Rejected extends RuntimeException {
        final int status;
        final Response answer;

        public Rejected(int status, String reason) {
            super(reason);
            this.status = status;
            this.answer = null;
        }

        public Rejected(Response answer) {
            super(new String(answer.body, StandardCharsets.UTF_8));
            this.status = answer.status;
            this.answer = answer;
        }
    }

    public static ObjectNode object() {
        return JSON.createObjectNode();
    }

    private final Bank bank;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> exactRoutes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private StandInServer(Bank bank, int port) throws IOException {
        this.bank = bank;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
    }

    public static StandInServer start(int port) {
        return start(port, Bank.load());
    }

    public static StandInServer start(int port, Bank bank) {
        try {
            StandInServer server = new StandInServer(bank, port);
            new IwsService(bank).register(server);
            new AuthService(bank).register(server);
            new LayeredSecurity(bank).register(server);
            OfxService ofx = new OfxService(bank);
            ofx.register(server);
            new CardControlService(bank).register(server);
            new CheckStopService(bank).register(server);
            new RdcService(bank).register(server);
            new ClaimsCenterService(bank).register(server);
            new EDocumentsService(bank).register(server);
            new UserProfileService(bank).register(server);
            new CreditScoreService(bank).register(server);
            new PushNotificationsService(bank).register(server);
            new AnalyticsService(bank).register(server);
            new MobileLendingService(bank).register(server);
            new TargetedAdsService(bank).register(server);
            new UserSettingsService(bank).register(server);
            new AccountsService(bank).register(server);
            new TransferService(bank).register(server);
            new BillPayService(bank).register(server);
            new EBillService(bank).register(server);
            new OfxBanking(bank).register(ofx);
            new EftSoapService(bank).register(server);
            new LoanTransferService(bank).register(server);
            new SkipAPayService(bank).register(server);
            new P2pService(bank).register(server);
            new PayPalService(bank).register(server);
            // Later areas register their services here (accounts, SOAP, ...); their OFX message sets with ofx.messageSet.
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public Bank bank() {
        return bank;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Routes one method and exact path, e.g. ("POST", "/mfmrq.aspx"). */
    public void route(String method, String path, Handler handler) {
        exactRoutes.put(method + " " + path, handler);
    }

    /** Routes one middleware REST operation (e.g. "auth" or "MembershipService/Link") under each API version. */
    public void routeMw(String method, String operation, Handler handler) {
        for (String version : MW_VERSIONS) {
            route(method, MW_PATH + version + "/rest/" + operation, handler);
        }
    }

    /** Routes one method and every path under a prefix; the longest prefix wins. */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    private Handler find(String method, String path) {
        Handler handler = exactRoutes.get(method + " " + path);
        String best = null;
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                String key = e.getKey();
                if ((method + " " + path).startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                    handler = e.getValue();
                }
            }
        }
        return handler;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Response response;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Handler handler = find(method, path);
            if (handler == null) {
                response = Response.text(404, "text/plain", "no such path: " + method + " " + path);
            } else {
                response = handler.handle(new Request(exchange, path, body, baseUrl()));
            }
        } catch (Rejected e) {
            response = e.answer != null ? e.answer : Response.text(e.status, "text/plain", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        String note = response.status >= 400 ? " (" + new String(response.body, StandardCharsets.UTF_8) + ")" : "";
        System.out.println("stand-in: " + method + " " + exchange.getRequestURI() + " -> " + response.status + note);

        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8338);
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }
}
