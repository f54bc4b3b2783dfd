// Part of the stand-in server for local runs and tests: sign-in (rest/auth and its steps, the Login wizard), tokens, refresh, time, logout, biometrics, quick login, membership link.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import stubserver.Bank.Login;
import stubserver.Bank.Member;
import stubserver.Bank.Membership;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * rest/auth answers each request with the next step the member still owes: the Login wizard
 * (ExternalWizard) when no password came, a one-time code (OneTimePin) when the member's data asks
 * for one, the agreement when the member has not accepted it and the app's own status is neither
 * Disabled nor Accepted, the member selector when several memberships are linked; then the tokens.
 */
final class AuthService {
    static final String EXPIRED = "Authentication session is expired";
    static final String UNAUTHORIZED = "Authorization required. Please login to the application";

    private final Bank bank;

    AuthService(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        server.routeMw("POST", "auth", this::auth);
        server.routeMw("POST", "refresh", this::refresh);
        server.routeMw("GET", "time", r -> {
            synchronized (bank) {
                bank.authEvents.add("time");
            }
            return Response.json(StandInServer.object().put("UtcNow", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()));
        });
        server.routeMw("POST", "logout", this::logout);
        for (String op : List.of("reset", "getState", "submitStep")) {
            server.routeMw("POST", "ConfigurableWizardService/" + op, this::wizard);
        }
        server.routeMw("POST", "BiometricService/Control", this::biometrics);
        server.routeMw("POST", "ExternalSystemQuickLogin/Authenticate", this::quickLogin);
        server.routeMw("POST", "MembershipService/Link", this::link);
    }

    /** The caller of a member call and the membership it acts for. */
    static final class Caller {
        final Login login;
        final Member member;
        final Membership membership;

        Caller(Login login, Membership membership) {
            this.login = login;
            this.member = login.member;
            this.membership = membership;
        }
    }

    /**
     * For member calls: the bearer token of a finished sign-in (else 401, after which the app signs
     * in again with its refresh token); the membership of X-MemberToken when sent, else the one
     * chosen at sign-in; and the step-up when the member's data marks this operation.
     */
    static Caller member(Bank bank, Request request) {
        synchronized (bank) {
            Login login = bearer(bank, request);
            if (login.member == null) {
                throw refuse(401, "Unauthorized", UNAUTHORIZED);
            }
            Membership membership = login.selected;
            String memberToken = request.header("X-MemberToken");
            if (memberToken != null && !memberToken.isBlank()) {
                membership = bank.membership(login.memberTokens.get(memberToken));
                if (membership == null) {
                    throw refuse(403, "MemberToken", "Unknown member token.");
                }
            }
            LayeredSecurity.check(bank, login, request.path.substring(request.path.indexOf("/rest/") + 6));
            return new Caller(login, membership);
        }
    }

    /** The finished sign-in or public login whose access token the request carries, else 401. */
    static Login bearer(Bank bank, Request request) {
        String header = String.valueOf(request.header("Authorization"));
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        Login login = token == null ? null : bank.find(l -> token.equals(l.accessToken));
        if (login == null || login.accessExpires.isBefore(Instant.now())) {
            throw refuse(401, "Unauthorized", UNAUTHORIZED);
        }
        return login;
    }

    private Response auth(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            if (rq.hasNonNull("Session")) {
                return step(rq);
            }
            checkDevice(bank, rq);
            String installationId = rq.path("Device").path("InstallationId").asText(null);
            String scope = rq.path("Scope").asText();
            if ("public".equals(scope)) {
                Login login = start(null, true, installationId);
                issueTokens(login);
                return Response.json(tokens(login));
            }
            if (!"ofx".equals(scope)) {
                throw refuse(400, "Scope", "Unknown scope: " + scope);
            }
            Login login;
            if (rq.hasNonNull("RefreshToken")) {
                // Signs in again without password or code; the member still picks a membership.
                String refreshToken = rq.get("RefreshToken").asText();
                login = bank.find(l -> refreshToken.equals(l.refreshToken));
                if (login == null || login.member.locked) {
                    throw refuse(401, "Unauthorized", login == null ? UNAUTHORIZED : Bank.LOCKED);
                }
                bank.authEvents.add("refresh-login " + login.member.username);
                login.session = bank.newId();
                login.sessionExpires = Instant.now().plusSeconds(bank.auth.stepSeconds);
                if (bank.membershipsOf(login.member).size() > 1) {
                    login.selected = null;
                }
            } else if ("Wizard".equals(rq.path("AuthFlowType").asText())) {
                login = start(null, false, installationId);
                login.wizardStep = "UserName";
            } else {
                try {
                    login = start(bank.signIn(rq.path("Login").asText(null), rq.path("Password").asText(null), false),
                            false, installationId);
                } catch (Bank.Refused e) {
                    throw refuse(401, e.locked ? "Locked" : "InvalidCredentials", e.getMessage());
                }
            }
            login.localAgreement = rq.path("LocalUserData").path("AgreementStatus").asText(null);
            return next(login);
        }
    }

    private Login start(Member member, boolean publicScope, String installationId) {
        Login login = new Login(member, publicScope, installationId);
        login.session = bank.newId();
        login.sessionExpires = Instant.now().plusSeconds(bank.auth.stepSeconds);
        bank.logins.add(login);
        return login;
    }

    /** A step of a sign-in: ChannelId, Pin, Acceptance, DsMember, or Session alone (after the wizard). */
    private Response step(JsonNode rq) {
        String session = rq.get("Session").asText();
        Login login = bank.find(l -> session.equals(l.session) && l.pending != null);
        if (login == null || login.sessionExpires.isBefore(Instant.now())) {
            throw refuse(401, "SessionExpired", EXPIRED);
        }
        login.sessionExpires = Instant.now().plusSeconds(bank.auth.stepSeconds);
        if (rq.hasNonNull("ChannelId")) {
            expect(login, "ChannelId", "Pin");
            return sendCode(login, rq.get("ChannelId").asText());
        }
        if (rq.hasNonNull("Pin")) {
            expect(login, "Pin");
            return checkCode(login, rq.get("Pin").asText().trim());
        }
        if (rq.hasNonNull("Acceptance")) {
            expect(login, "Agreement");
            if (!"Accepted".equals(rq.get("Acceptance").asText())) {
                login.ended = true;
                return Response.json(StandInServer.object());
            }
            login.member.agreementAccepted = true;
            return next(login);
        }
        if (rq.hasNonNull("DsMember")) {
            expect(login, "AccountSelector");
            String number = rq.get("DsMember").asText();
            Membership chosen = bank.membershipsOf(login.member).stream()
                    .filter(m -> m.number.equals(number)).findFirst().orElse(null);
            if (chosen == null) {
                return Response.json(selector(login).put("Error", "This membership is not linked to your sign-in."));
            }
            login.selected = chosen;
        }
        return next(login);
    }

    private static void expect(Login login, String... steps) {
        if (!List.of(steps).contains(login.pending)) {
            throw refuse(400, "Step", "The sign-in is waiting for " + login.pending + ", not this step.");
        }
    }

    /** The next step the member owes, or the tokens when none is left. */
    private Response next(Login login) {
        Member member = login.member;
        if (member == null) {
            login.pending = "ExternalWizard";
            return Response.json(reply(login, "ExternalWizard"));
        }
        if (member.otpRequired && !login.codePassed) {
            if (member.otpChannels.isEmpty()) {
                login.ended = true;
                return error("OtpChannelsNotFoundError", "We have no phone or email to send you a sign-in code.");
            }
            if (login.code == null) {
                login.pending = "ChannelId";
                ObjectNode reply = reply(login, "OneTimePin");
                reply.putArray("Required").add("ChannelId");
                ArrayNode channels = reply.putArray("OtpChannels");
                member.otpChannels.forEach(c -> channels.addObject().put("Id", c.id)
                        .put("Address", mask(c.address)).put("Channel", c.channel));
                return Response.json(reply);
            }
            return Response.json(pinReply(login));
        }
        if (!member.agreementAccepted && !"Disabled".equals(login.localAgreement)
                && !"Accepted".equals(login.localAgreement)) {
            login.pending = "Agreement";
            ObjectNode reply = reply(login, "Agreement");
            reply.putObject("AgreementSettings").put("ShowDeclineMessage", bank.auth.showDeclineMessage)
                    .put("StoreStatusLocally", bank.auth.storeStatusLocally);
            return Response.json(reply);
        }
        if (login.selected == null) {
            List<Membership> memberships = bank.membershipsOf(member);
            if (memberships.isEmpty()) {
                login.ended = true;
                throw refuse(401, "NoMembership", "No membership is linked to this sign-in.");
            }
            if (memberships.size() > 1) {
                return Response.json(selector(login));
            }
            login.selected = memberships.get(0);
        }
        login.pending = null;
        if (!login.signedIn) {
            bank.authEvents.add("signed-in " + member.username);
            login.signedIn = true;
            member.previousSignOn = member.lastSignOn;
            member.lastSignOn = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        }
        issueTokens(login);
        ObjectNode reply = tokens(login).put("Session", login.session).put("AsDtLastSess", member.previousSignOn);
        reply.set("MemberAccounts", memberAccounts(login));
        return Response.json(reply);
    }

    private ObjectNode reply(Login login, String extraAction) {
        return StandInServer.object().put("ExtraActionId", extraAction).put("Session", login.session);
    }

    private ObjectNode selector(Login login) {
        login.pending = "AccountSelector";
        ObjectNode reply = reply(login, "AccountSelector");
        reply.set("MemberAccounts", memberAccounts(login));
        return reply;
    }

    private ObjectNode pinReply(Login login) {
        login.pending = "Pin";
        ObjectNode reply = reply(login, "OneTimePin").put("Message", "Enter the code we sent to " + login.codeAddress + ".");
        reply.putArray("Required").add("Pin");
        return reply;
    }

    /** A 2xx reply with an error and no step: typed when the presets say multi_step_auth, else a text. */
    private Response error(String type, String message) {
        ObjectNode reply = StandInServer.object();
        if (bank.auth.multiStepAuth) {
            reply.putObject("Error").put("Type", type).put("Code", type).put("Message", message);
        } else {
            reply.put("Error", message);
        }
        return Response.json(reply);
    }

    /** Sends a new code to the chosen channel; the one sent before no longer counts. */
    private Response sendCode(Login login, String channelId) {
        Bank.Channel channel = login.member.otpChannels.stream().filter(c -> c.id.equals(channelId))
                .findFirst().orElse(null);
        if (channel == null) {
            return error("OtpDeliveryError", "The code could not be sent there. Please try again.");
        }
        login.code = bank.sendCode(login.member, channel.channel, channel.address, "SignIn");
        login.codeAddress = mask(channel.address);
        login.codeExpires = Instant.now().plusSeconds(bank.auth.codeSeconds);
        return Response.json(pinReply(login));
    }

    /** A wrong code counts toward the lock; the attempt that reaches auth.codeAttempts locks the member. */
    private Response checkCode(Login login, String code) {
        Member member = login.member;
        if (login.codeExpires.isBefore(Instant.now())) {
            return Response.json(pinReply(login).put("Error", "The code has expired. Go back to get a new one."));
        }
        if (!code.equals(login.code)) {
            if (++member.failedCodes >= bank.auth.codeAttempts) {
                member.locked = true;
                login.ended = true;
                throw refuse(401, "Locked", Bank.LOCKED);
            }
            int left = bank.auth.codeAttempts - member.failedCodes;
            return Response.json(pinReply(login).put("Error",
                    "The code is not correct. " + left + (left == 1 ? " try" : " tries") + " left."));
        }
        member.failedCodes = 0;
        login.codePassed = true;
        login.code = null;
        return next(login);
    }

    private void issueTokens(Login login) {
        login.accessToken = bank.newId();
        login.accessExpires = Instant.now().plusSeconds(bank.auth.tokenSeconds);
        if (login.refreshToken == null && !login.publicScope) {
            login.refreshToken = bank.newId();
        }
    }

    private ObjectNode tokens(Login login) {
        return StandInServer.object().put("AccessToken", login.accessToken).put("RefreshToken", login.refreshToken)
                .put("TokenType", "Bearer").put("ExpiresIn", bank.auth.tokenSeconds)
                .put("Scope", login.publicScope ? "public" : "ofx");
    }

    /** Every linked membership, each with its member token for this sign-in. */
    private ArrayNode memberAccounts(Login login) {
        ArrayNode list = StandInServer.JSON.createArrayNode();
        for (Membership membership : bank.membershipsOf(login.member)) {
            String token = login.memberTokens.entrySet().stream().filter(e -> e.getValue().equals(membership.number))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            if (token == null) {
                token = bank.newId();
                login.memberTokens.put(token, membership.number);
            }
            ObjectNode entry = list.addObject().put("MemberToken", token)
                    .put("DisplayName", login.member.nicknames.getOrDefault(membership.number, membership.displayName))
                    .put("MaskedNumber", mask(membership.number)).put("Number", membership.number)
                    .put("OfxPassphrase", membership.ofxPassphrase);
            ArrayNode accounts = entry.putArray("Accounts");
            membership.accounts.forEach(a -> accounts.add(a.name + " " + a.id));
        }
        return list;
    }

    /** A new access token for the sign-in of a refresh token; the refresh token stays. */
    private Response refresh(Request request) {
        String refreshToken = request.json().path("RefreshToken").asText();
        synchronized (bank) {
            Login login = bank.find(l -> refreshToken.equals(l.refreshToken) && l.pending == null);
            if (login == null || login.member.locked) {
                throw refuse(401, "Unauthorized", UNAUTHORIZED);
            }
            issueTokens(login);
            bank.authEvents.add("refresh " + login.member.username);
            return Response.json(tokens(login));
        }
    }

    /** Ends the sign-in of the bearer token; the tokens stop working. */
    private Response logout(Request request) {
        synchronized (bank) {
            String header = String.valueOf(request.header("Authorization"));
            Login login = bank.find(l -> header.equals("Bearer " + l.accessToken));
            if (login != null) {
                bank.authEvents.add("logout " + (login.member == null ? null : login.member.username));
                login.ended = true;
            }
            return Response.json(StandInServer.object());
        }
    }

    /**
     * The Login wizard of an ExternalWizard step: a UserName step, then a PasswordEntry step whose
     * password is checked like a password sign-in. Other wizards are not served here.
     */
    private Response wizard(Request request) {
        JsonNode rq = request.json();
        String op = request.path.substring(request.path.lastIndexOf('/') + 1);
        synchronized (bank) {
            if (!"Login".equals(rq.path("WizardId").asText())) {
                return ConfigurableWizards.handle(bank, request, rq, op);
            }
            String session = rq.path("Session").asText();
            Login login = bank.find(l -> session.equals(l.session) && "ExternalWizard".equals(l.pending));
            if (login == null || login.sessionExpires.isBefore(Instant.now())) {
                return mwError("SessionExpired", EXPIRED);
            }
            ObjectNode reply = StandInServer.object().put("Session", login.session).put("WizardFinished", false);
            if ("reset".equals(op)) {
                login.wizardStep = "UserName";
            } else if ("getState".equals(op)) {
                reply.set("Step", wizardStep(login.wizardStep));
            } else {
                Map<String, String> values = new java.util.HashMap<>();
                rq.path("Values").forEach(v -> values.put(v.path("FieldId").asText(), v.path("Value").asText(null)));
                if ("UserName".equals(login.wizardStep)) {
                    String username = values.get("UserName");
                    if (username == null || username.isBlank()) {
                        return validationError("UserName", "Enter your username.");
                    }
                    login.wizardUser = username.trim();
                    login.wizardStep = "PasswordEntry";
                } else {
                    try {
                        login.member = bank.signIn(login.wizardUser, values.get("Password"), false);
                    } catch (Bank.Refused e) {
                        return e.locked ? mwError("Locked", e.getMessage()) : validationError("Password", e.getMessage());
                    }
                    login.wizardStep = null;
                    reply.put("WizardFinished", true);
                }
            }
            return Response.json(reply);
        }
    }

    private static ObjectNode wizardStep(String id) {
        if (id == null) {
            return null;
        }
        ObjectNode step = StandInServer.object().put("Id", id).put("IsFinal", id.equals("PasswordEntry"));
        ArrayNode fields = step.putArray("Fields");
        if (id.equals("UserName")) {
            step.put("Name", "Sign in").put("Description", "Enter your username.");
            field(fields, "UserName", "Username", "TextFieldInfo");
            field(fields, "LoginMode", null, "HiddenFieldInfo");
        } else {
            step.put("Name", "Password").put("Description", "Enter your password.");
            field(fields, "Password", "Password", "PasswordFieldInfo");
        }
        return step;
    }

    private static void field(ArrayNode fields, String name, String label, String type) {
        fields.addObject().put("Id", name).put("Name", name).put("Label", label).put("FieldType", type)
                .put("FieldBehaviorMode", "Required").put("IsEnabled", true).put("MinLength", 1).put("MaxLength", 64);
    }

    private static Response validationError(String field, String message) {
        ObjectNode reply = StandInServer.object();
        ObjectNode error = reply.putObject("Error").put("Type", "ValidationError").put("Code", "ValidationError")
                .put("Message", message);
        error.putObject("Details").putArray("Errors").addObject().put("PropertyName", field).put("ErrorMessage", message);
        return Response.json(reply);
    }

    /** A 2xx reply the app's REST clients turn into an error with this message. */
    static Response mwError(String code, String message) {
        ObjectNode reply = StandInServer.object();
        reply.putObject("Error").put("Type", code).put("Code", code).put("Message", message);
        return Response.json(reply);
    }

    /** Records the features' statuses for the device, and for the member when a member calls. */
    private Response biometrics(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Login login = bearer(bank, request);
            for (JsonNode feature : rq.path("BioFeatures")) {
                String name = feature.path("Feature").asText();
                String status = feature.path("Status").asText();
                if (!List.of("FingerPrint", "EyeVerify").contains(name)
                        || !List.of("Available", "Enabled", "Disabled").contains(status)) {
                    throw refuse(400, "BioFeature", "Unknown feature or status: " + name + " " + status);
                }
                bank.deviceBiometrics.computeIfAbsent(String.valueOf(login.installationId), k -> new java.util.LinkedHashMap<>())
                        .put(name, status);
                if (login.member != null) {
                    login.member.biometrics.put(name, status);
                }
            }
            return Response.json(StandInServer.object());
        }
    }

    /**
     * Approves or turns down a pending quick-login request: Succeeded only for the request's own
     * member with the right password and a passed biometric check.
     */
    private Response quickLogin(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            bearer(bank, request);
            Bank.QuickLogin pending = bank.quickLogins.get(rq.path("OriginalClientSession").asText());
            String result;
            if (pending == null || !"Pending".equals(pending.status) || pending.expires.isBefore(Instant.now())) {
                result = "Expired";
            } else if (!pending.username.equalsIgnoreCase(rq.path("Username").asText())) {
                result = "Failed";
            } else if (!"Succeeded".equals(rq.path("BioStatus").asText())) {
                result = List.of("Failed", "Canceled").contains(rq.path("BioStatus").asText())
                        ? rq.path("BioStatus").asText() : "Failed";
            } else {
                try {
                    bank.signIn(pending.username, rq.path("Password").asText(null), false);
                    result = "Succeeded";
                } catch (Bank.Refused e) {
                    result = "Failed";
                }
            }
            if (pending != null && "Pending".equals(pending.status)) {
                pending.status = result;
            }
            return Response.json(StandInServer.object().put("BiometricAuthenticationResult", result));
        }
    }

    /** Links a membership the member holds; answers every linked membership. */
    private Response link(Request request) {
        JsonNode rq = request.json();
        synchronized (bank) {
            Caller caller = member(bank, request);
            String number = rq.path("MemberNumber").asText().trim();
            Membership membership = bank.membership(number);
            if (membership == null) {
                return mwError("MembershipNotFound", "No membership has this number.");
            }
            if (membership.holders.stream().noneMatch(caller.member.username::equalsIgnoreCase)) {
                return mwError("NotHolder", "This membership is not held by you.");
            }
            if (caller.member.memberships.contains(number)) {
                return mwError("AlreadyLinked", "This membership is already linked to your sign-in.");
            }
            caller.member.memberships.add(number);
            String nickname = rq.path("Nickname").asText("");
            if (!nickname.isBlank()) {
                caller.member.nicknames.put(number, nickname.trim());
            }
            ObjectNode reply = StandInServer.object();
            reply.set("MemberAccounts", memberAccounts(caller.login));
            return Response.json(reply);
        }
    }

    /**
     * DeviceSecurity, when sent, must be signed by its public key over the installation, activation
     * id and time stamp, with the stamp within five minutes of the server's time.
     */
    private static void checkDevice(Bank bank, JsonNode rq) {
        JsonNode security = rq.get("DeviceSecurity");
        if (security == null || security.isNull()) {
            return;
        }
        boolean verified;
        try {
            Base64.Decoder b64 = Base64.getDecoder();
            String[] key = new String(b64.decode(security.path("PublicKey").asText()), StandardCharsets.US_ASCII).split("\\.");
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(1, b64.decode(key[0])), new BigInteger(b64.decode(key[1]))));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] signed = cipher.doFinal(b64.decode(security.path("Sign").asText()));
            String stamp = security.path("TimeStampUtc").asText();
            String text = Base64.getEncoder().encodeToString((rq.path("Device").path("InstallationId").asText() + "."
                    + rq.path("ActivationId").asText() + "." + stamp).getBytes(StandardCharsets.UTF_8));
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII));
            verified = MessageDigest.isEqual(signed, digest)
                    && Duration.between(OffsetDateTime.parse(stamp).toInstant(), Instant.now()).abs().toMinutes() < 5;
        } catch (Exception e) {
            verified = false;
        }
        if (!verified) {
            throw refuse(401, "DeviceSecurity", "This device could not be verified.");
        }
        bank.authEvents.add("device-signed");
    }

    /** A non-2xx answer as the app's ErrorResponse: Code and Reason. */
    static Rejected refuse(int status, String code, String reason) {
        return new Rejected(Response.json(status, StandInServer.object().put("Code", code).put("Reason", reason)));
    }

    /** Shows the last four characters, e.g. "****0142"; an email keeps its first letter and domain. */
    static String mask(String text) {
        if (text == null) {
            return null;
        }
        int at = text.indexOf('@');
        if (at > 0) {
            return text.charAt(0) + "***" + text.substring(at);
        }
        return text.length() <= 4 ? text : "****" + text.substring(text.length() - 4);
    }
}
