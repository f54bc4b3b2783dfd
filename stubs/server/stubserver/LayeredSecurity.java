// Part of the stand-in server for local runs and tests: layered security (step-up verification of the member operations the bank's data marks).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.Bank.Login;
import stubserver.Bank.StepUp;
import stubserver.Bank.Verification;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A member call whose operation is in the member's layeredSecurity.operations answers
 * AuthorizationStatus VerificationRequired with a VerificationId until this sign-in has passed the
 * verification (then the app repeats the call and it goes through), or Failed once it has failed.
 * The verification starts with layeredSecurity.verification; VerificationMethod and JointAccount
 * lead on to a one-time code. Wrong codes or answers use up auth.codeAttempts; at none left the
 * verification fails and layeredSecurity.onFailure applies (LockoutUser also locks the member).
 */
final class LayeredSecurity {
    private static final List<String> OPERATIONS = List.of("GetAuthorizationStatus", "GetVerificationMethods",
            "SelectVerificationMethod", "SendOtpViaEmail", "GetPhoneNumbers", "SendOtpViaPhone", "VerifyOtp",
            "GetJointAccountMembers", "SelectJointAccountMember", "GetQuestions", "VerifyQuestionsAnswers",
            "CancelVerification");

    private final Bank bank;

    LayeredSecurity(Bank bank) {
        this.bank = bank;
    }

    void register(StandInServer server) {
        for (String op : OPERATIONS) {
            server.routeMw("POST", "LayeredSecurityService/" + op, this::handle);
        }
    }

    /** Called by AuthService.member for each member call; throws the step-up answer when one is owed. */
    static void check(Bank bank, Login login, String operation) {
        StepUp rule = login.member.layeredSecurity;
        if (rule == null || !rule.operations.contains(operation) || login.verified.contains(operation)) {
            return;
        }
        Verification current = bank.verifications.values().stream()
                .filter(v -> v.login == login && v.operation.equals(operation)
                        && List.of("VerificationRequired", "Failed").contains(v.status))
                .findFirst().orElse(null);
        if (current == null) {
            current = new Verification(bank.newId(), login, operation, rule.verification, bank.auth.codeAttempts);
            bank.verifications.put(current.id, current);
        }
        throw new Rejected(Response.json(StandInServer.object()
                .put("AuthorizationStatus", current.status).put("VerificationId", current.id)));
    }

    private Response handle(Request request) {
        JsonNode rq = request.json();
        String op = request.path.substring(request.path.lastIndexOf('/') + 1);
        synchronized (bank) {
            Login login = AuthService.bearer(bank, request);
            Verification v = bank.verifications.get(rq.path("VerificationId").asText());
            if (v == null || v.login != login) {
                return AuthService.mwError("VerificationNotFound", "This verification is not known.");
            }
            StepUp rule = login.member.layeredSecurity;
            ObjectNode reply = StandInServer.object().put("MessageSeverity", "Info");
            boolean open = "VerificationRequired".equals(v.status);
            if (!open && !op.equals("GetAuthorizationStatus")) {
                return AuthService.mwError("VerificationClosed", "This verification has ended.");
            }
            switch (op) {
                case "GetAuthorizationStatus":
                    if (open && "CancelCurrentStep".equals(rq.path("Action").asText())) {
                        v.status = "Canceled";
                    } else if (open && !possible(v, rule)) {
                        v.status = "VerificationNotPossible";
                    }
                    reply.put("VerificationType", v.type).put("VerificationStatus", v.status);
                    if ("Failed".equals(v.status)) {
                        reply.put("ClientAction", rule.onFailure);
                        // The app signs out after reading this; the feature lock outlives the sign-in.
                        login.ended = !"LockFeature".equals(rule.onFailure);
                    }
                    return Response.json(reply);
                case "GetVerificationMethods":
                    ArrayNode methods = reply.putArray("VerificationMethods");
                    if (login.member.email != null) {
                        methods.addObject().put("Name", "Email").put("Type", "OtpEmail");
                    }
                    if (!rule.phones.isEmpty()) {
                        methods.addObject().put("Name", "Phone").put("Type", "OtpPhone");
                    }
                    return Response.json(reply);
                case "SelectVerificationMethod":
                    String name = rq.path("VerificationMethodName").asText();
                    if (!"VerificationMethod".equals(v.type) || !List.of("Email", "Phone").contains(name)) {
                        return AuthService.mwError("Method", "No such verification method.");
                    }
                    v.type = name.equals("Email") ? "OtpEmail" : "OtpPhone";
                    return Response.json(reply);
                case "SendOtpViaEmail":
                    String email = v.address != null ? v.address : login.member.email;
                    if (!"OtpEmail".equals(v.type) || email == null) {
                        return AuthService.mwError("Method", "No email to send a code to.");
                    }
                    sendCode(v, "Email", email);
                    return Response.json(codeSettings(v, reply).put("Email", AuthService.mask(email)));
                case "GetPhoneNumbers":
                    ArrayNode phones = reply.putArray("PhoneNumbers");
                    rule.phones.forEach(p -> phones.addObject().put("Id", p.id).put("Type", p.type)
                            .put("Value", AuthService.mask(p.number)).put("IsEnable", p.enabled));
                    return Response.json(reply);
                case "SendOtpViaPhone":
                    Bank.Phone phone = rule.phones.stream().filter(p -> p.enabled && p.id.equals(rq.path("PhoneNumberId").asText()))
                            .findFirst().orElse(null);
                    if (!"OtpPhone".equals(v.type) || phone == null) {
                        return AuthService.mwError("Method", "No such phone number.");
                    }
                    sendCode(v, "Sms", phone.number);
                    return Response.json(codeSettings(v, reply).put("PhoneNumber", AuthService.mask(phone.number)));
                case "VerifyOtp":
                    String status;
                    if (v.code == null || v.codeExpires.isBefore(Instant.now())) {
                        v.code = null;
                        status = "Expired";
                    } else if (v.code.equals(rq.path("OtpToVerify").asText().trim())) {
                        allow(v);
                        status = "Correct";
                    } else {
                        failOnce(v);
                        status = "Incorrect";
                    }
                    return Response.json(reply.put("CodeVerificationStatus", status).put("AttemptsCount", v.attemptsLeft));
                case "GetJointAccountMembers":
                    ArrayNode members = reply.putArray("Members");
                    rule.jointMembers.forEach(j -> members.addObject().put("AccountMemberId", j.id)
                            .put("FirstName", j.firstName).put("LastName", j.lastName)
                            .put("Email", AuthService.mask(j.email)).put("IsEnable", j.enabled));
                    return Response.json(reply);
                case "SelectJointAccountMember":
                    Bank.JointMember joint = rule.jointMembers.stream()
                            .filter(j -> j.enabled && j.id.equals(rq.path("AccountMemberId").asText())).findFirst().orElse(null);
                    if (!"JointAccount".equals(v.type) || joint == null) {
                        return AuthService.mwError("Member", "No such joint account member.");
                    }
                    // The code then goes to the chosen joint owner's email.
                    v.type = "OtpEmail";
                    v.address = joint.email;
                    return Response.json(reply);
                case "GetQuestions":
                    ArrayNode questions = reply.putArray("Questions");
                    for (Bank.Question q : rule.questions) {
                        ArrayNode options = questions.addObject().put("Id", q.id).put("Body", q.body).put("Type", q.type)
                                .putArray("Options");
                        q.options.forEach((key, text) -> options.addObject().put("key", key).put("value", text));
                    }
                    return Response.json(reply);
                case "VerifyQuestionsAnswers":
                    if (!"Questions".equals(v.type)) {
                        return AuthService.mwError("Method", "No questions were asked.");
                    }
                    boolean right = !rule.questions.isEmpty();
                    for (Bank.Question q : rule.questions) {
                        String given = null;
                        for (JsonNode answer : rq.path("Answers")) {
                            if (q.id.equals(answer.path("QuestionId").asText())) {
                                given = answer.path("Value").asText();
                            }
                        }
                        right &= given != null && keys(given).equals(keys(q.answer));
                    }
                    if (right) {
                        allow(v);
                    } else {
                        failOnce(v);
                    }
                    return Response.json(reply);
                default: // CancelVerification
                    v.status = "Canceled";
                    return Response.json(reply);
            }
        }
    }

    /** Whether the member's data holds what the current verification type needs. */
    private static boolean possible(Verification v, StepUp rule) {
        switch (String.valueOf(v.type)) {
            case "VerificationMethod":
                return v.login.member.email != null || !rule.phones.isEmpty();
            case "OtpEmail":
                return v.address != null || v.login.member.email != null;
            case "OtpPhone":
                return rule.phones.stream().anyMatch(p -> p.enabled);
            case "Questions":
                return !rule.questions.isEmpty();
            case "JointAccount":
                return rule.jointMembers.stream().anyMatch(j -> j.enabled);
            default:
                return false;
        }
    }

    private void sendCode(Verification v, String channel, String address) {
        v.code = bank.sendCode(v.login.member, channel, address, "Verification");
        v.codeExpires = Instant.now().plusSeconds(bank.auth.codeSeconds);
    }

    private ObjectNode codeSettings(Verification v, ObjectNode reply) {
        return reply.put("PasswordLength", bank.auth.codeLength).put("PasswordExpirationTimeout", bank.auth.codeSeconds)
                .put("AttemptsCount", v.attemptsLeft);
    }

    private static void allow(Verification v) {
        v.status = "Allowed";
        v.code = null;
        v.login.verified.add(v.operation);
    }

    private static void failOnce(Verification v) {
        if (--v.attemptsLeft <= 0) {
            v.status = "Failed";
            v.code = null;
            if ("LockoutUser".equals(v.login.member.layeredSecurity.onFailure)) {
                v.login.member.locked = true;
            }
        }
    }

    private static TreeSet<String> keys(String commaSeparated) {
        TreeSet<String> keys = new TreeSet<>();
        Arrays.stream(String.valueOf(commaSeparated).split(",")).map(String::trim).filter(k -> !k.isEmpty())
                .forEach(keys::add);
        return keys;
    }
}
