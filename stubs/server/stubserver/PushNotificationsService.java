// Part of the stand-in server for local runs and tests: push notification contents (PushNotificationsService GetSecureInfo, GetPublicInfo, MarkAsRead, UnsubscribeUser).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import stubserver.Bank.Login;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * The app gets a notification id by push and asks here for its contents. A signed-in member gets
 * the whole notification when it is addressed to that member (and, when it names one, to that
 * membership), else WrongUser with the public part only. Without a sign-in (public token) only the
 * public part comes, and only for Public and Mixed notifications; a Secured one answers WrongUser.
 * MarkAsRead marks the member's own notification read; UnsubscribeUser records that the
 * installation no longer wants the user's notifications. Unknown ids answer NotFound.
 */
public final class PushNotificationsService {
    public static final class Notification {
        public String id;
        public String username;
        /** A membership number, or null for any of the member's. */
        public String memberAccount;
        /** info, DeepLinking or QuickLogin. */
        public String operationType = "info";
        public String priority = "Normal";
        /** Public, Mixed or Secured. */
        public String securityType = "Mixed";
        public Content data = new Content();
        public Content privateData;
        public boolean read;
    }

    public static final class Content {
        public String shortMessage;
        public String message;
        /** A map of texts (info), a link (DeepLinking) or the quick-login request (QuickLogin). */
        public JsonNode payload;
    }

    /** An installation that no longer takes a user's notifications. */
    public static final class Unsubscribed {
        public String username;
        public String installationId;
    }

    private final Bank bank;

    PushNotificationsService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("POST", "PushNotificationsService/Notifications/GetSecureInfo", r -> info(r, true));
        server.routeMw("POST", "PushNotificationsService/Notifications/GetPublicInfo", r -> info(r, false));
        server.routeMw("POST", "PushNotificationsService/Notifications/MarkAsRead", this::markAsRead);
        server.routeMw("POST", "PushNotificationsService/subscription/UnsubscribeUser", this::unsubscribe);
    }

    /** A QuickLogin notification for a pending quick-login request (what the bank sends to the member's phone). */
    public static Notification notifyQuickLogin(Bank bank, Bank.QuickLogin request) {
        synchronized (bank) {
            Notification n = new Notification();
            n.id = "QL-" + request.session;
            n.username = request.username;
            n.operationType = "QuickLogin";
            n.priority = "High";
            n.securityType = "Public";
            n.data.shortMessage = "Sign-in request";
            n.data.message = "Approve the sign-in on " + request.device + "?";
            n.data.payload = StandInServer.object().put("PushNotificationToken", request.pushToken)
                    .put("Username", request.username).put("BiometricClientDevice", request.device)
                    .put("OriginalClientSession", request.session);
            bank.pushNotifications.add(n);
            return n;
        }
    }

    private Notification find(String id) {
        return bank.pushNotifications.stream().filter(n -> n.id.equals(id)).findFirst().orElse(null);
    }

    private static boolean addressedTo(Notification n, Login login, AuthService.Caller caller) {
        return n.username.equalsIgnoreCase(login.member.username)
                && (n.memberAccount == null || caller.membership != null && n.memberAccount.equals(caller.membership.number));
    }

    private Response info(Request request, boolean secure) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Notification n = find(rq.path("NotificationId").asText());
            boolean whole;
            if (secure) {
                AuthService.Caller caller = AuthService.member(bank, request);
                whole = n != null && addressedTo(n, caller.login, caller);
            } else {
                AuthService.bearer(bank, request);
                whole = false;
            }
            if (n == null) {
                return Response.json(status("NotFound", "This notification is no longer available."));
            }
            boolean wrongUser = secure ? !whole : "Secured".equals(n.securityType);
            ObjectNode reply = status(wrongUser ? "WrongUser" : "Success", null);
            ObjectNode notification = reply.putObject("Notification").put("OperationType", n.operationType)
                    .put("Id", n.id).put("Priority", n.priority).put("SecurityType", n.securityType);
            notification.set("Data", CardControlService.MW.valueToTree(n.data));
            if (whole && n.privateData != null) {
                notification.set("PrivateData", CardControlService.MW.valueToTree(n.privateData));
            }
            return Response.json(reply);
        }
    }

    private static ObjectNode status(String status, String message) {
        return StandInServer.object().put("Status", status).put("Message", message);
    }

    private Response markAsRead(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            AuthService.Caller caller = AuthService.member(bank, request);
            Notification n = find(rq.path("NotificationId").asText());
            if (n == null || !addressedTo(n, caller.login, caller)) {
                return Response.json(status("NotFound", "This notification is not yours."));
            }
            n.read = true;
            return Response.json(status("Success", null));
        }
    }

    private Response unsubscribe(Request request) {
        JsonNode descriptor = request.json().path("Descriptor");
        synchronized (bank) {
            AuthService.bearer(bank, request);
            Unsubscribed u = new Unsubscribed();
            u.username = descriptor.path("UserName").asText(null);
            u.installationId = descriptor.path("InstallationId").asText(null);
            if (u.username == null || u.installationId == null) {
                return Response.json(status("Error", "UserName and InstallationId are needed."));
            }
            List<Unsubscribed> list = new ArrayList<>(bank.pushUnsubscribed);
            if (list.stream().noneMatch(x -> x.username.equalsIgnoreCase(u.username) && x.installationId.equals(u.installationId))) {
                bank.pushUnsubscribed.add(u);
            }
            return Response.json(status("Success", null));
        }
    }
}
