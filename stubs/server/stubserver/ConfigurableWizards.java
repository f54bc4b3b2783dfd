// Part of the stand-in server for local runs and tests: configurable-fields wizards other than Login (step-up wizards that member operations trigger).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AuthService.Caller;
import stubserver.Bank.Login;
import stubserver.StandInServer.Rejected;
import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

/**
 * A wizard of the data file ("wizards") guards the operations it lists ("POST UserService/PersonalProfile")
 * for the members it names: such a call answers Event TriggeredWizardEvent until this sign-in has
 * gone through the wizard's steps; then the app repeats the call and it goes through (once: the
 * next call of the operation asks again). Each field of a step may expect a value: a text, or
 * "member:password" / "member:ssnLast4" for the member's own; a wrong one is a field error, and
 * the wizard's attempts (then it starts over from its first step, and the operation stays refused).
 */
public final class ConfigurableWizards {
    public static final class Wizard {
        public String id;
        /** "METHOD Service/path" of the guarded operations. */
        public List<String> operations = new ArrayList<>();
        /** Usernames the wizard applies to; empty for every member. */
        public List<String> members = new ArrayList<>();
        public int attempts = 3;
        public List<Step> steps = new ArrayList<>();
    }

    public static final class Step {
        public String id;
        public String name;
        public String description;
        public List<Field> fields = new ArrayList<>();
    }

    public static final class Field {
        public String id;
        public String label;
        public String description;
        /** TextFieldInfo, PasswordFieldInfo, LabelFieldInfo, HiddenFieldInfo, ... */
        public String type = "TextFieldInfo";
        /** Required, Optional, Editable or Readonly. */
        public String behavior = "Required";
        public int minLength;
        public int maxLength = 64;
        public String value;
        /** What the answer must be; null for any. */
        public String expected;
    }

    /** One sign-in's way through one wizard. */
    static final class Run {
        int step;
        int attemptsLeft;
        boolean passed;
    }

    private ConfigurableWizards() {
    }

    /** Called by member operations: throws the wizard event when a wizard guards this operation and it is not passed. */
    static void check(Bank bank, Caller caller, String operation) {
        for (Wizard wizard : bank.wizards) {
            if (!wizard.operations.contains(operation)
                    || !wizard.members.isEmpty() && wizard.members.stream().noneMatch(caller.member.username::equalsIgnoreCase)) {
                continue;
            }
            Run run = run(bank, caller.login, wizard);
            if (run.passed) {
                // Passing lets one call through.
                runs(bank, caller.login).remove(wizard.id);
                continue;
            }
            ObjectNode reply = StandInServer.object();
            reply.putObject("Event").put("Type", "TriggeredWizardEvent").putObject("Details").put("WizardId", wizard.id);
            throw new Rejected(Response.json(reply));
        }
    }

    private static Map<String, Run> runs(Bank bank, Login login) {
        return bank.wizardRuns.computeIfAbsent(login, l -> new HashMap<>());
    }

    private static Run run(Bank bank, Login login, Wizard wizard) {
        return runs(bank, login).computeIfAbsent(wizard.id, id -> {
            Run run = new Run();
            run.attemptsLeft = wizard.attempts;
            return run;
        });
    }

    /** ConfigurableWizardService reset, getState and submitStep for every wizard but Login (AuthService sends them here). */
    static Response handle(Bank bank, Request request, JsonNode rq, String op) {
        synchronized (bank) {
            String id = rq.path("WizardId").asText();
            Wizard wizard = bank.wizards.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
            if (wizard == null) {
                return AuthService.mwError("UnknownWizard", "No wizard named " + id + ".");
            }
            Login login = AuthService.bearer(bank, request);
            if (login.member == null) {
                throw AuthService.refuse(401, "Unauthorized", AuthService.UNAUTHORIZED);
            }
            Run run = run(bank, login, wizard);
            ObjectNode reply = StandInServer.object().put("Session", wizard.id + "." + run.step);
            if ("reset".equals(op)) {
                run.step = 0;
                run.passed = false;
            } else if ("getState".equals(op)) {
                if (!run.passed) {
                    reply.set("Step", stepJson(wizard, wizard.steps.get(run.step), run.step));
                }
            } else {
                if (run.passed) {
                    return Response.json(reply.put("WizardFinished", true));
                }
                Step step = wizard.steps.get(run.step);
                Map<String, String> values = new HashMap<>();
                rq.path("Values").forEach(v -> values.put(v.path("FieldId").asText(), v.path("Value").asText(null)));
                Map<String, String> errors = new LinkedHashMap<>();
                for (Field field : step.fields) {
                    String value = values.get(field.id);
                    String given = value == null ? "" : value.trim();
                    if (List.of("LabelFieldInfo", "HiddenFieldInfo", "ReadonlyPersonalSecurityImageFieldInfo").contains(field.type)) {
                        continue;
                    }
                    if (given.isEmpty()) {
                        if ("Required".equals(field.behavior)) {
                            errors.put(field.id, "Enter " + String.valueOf(field.label).toLowerCase() + ".");
                        }
                    } else if (given.length() < field.minLength || given.length() > field.maxLength) {
                        errors.put(field.id, field.label + " must have " + (field.minLength == field.maxLength
                                ? String.valueOf(field.minLength) : field.minLength + " to " + field.maxLength) + " characters.");
                    } else if (field.expected != null && !given.equals(expected(login.member, field.expected))) {
                        errors.put(field.id, field.label + " is not correct.");
                    }
                }
                boolean wrong = errors.values().stream().anyMatch(m -> m.endsWith("is not correct."));
                if (wrong && --run.attemptsLeft <= 0) {
                    run.step = 0;
                    run.attemptsLeft = wizard.attempts;
                    return AuthService.mwError("WizardFailed", "The answers were not correct. Please start again.");
                }
                if (!errors.isEmpty()) {
                    ObjectNode error = StandInServer.object();
                    ObjectNode e = error.putObject("Error").put("Type", "ValidationError").put("Code", "ValidationError")
                            .put("Message", errors.values().iterator().next());
                    ArrayNode list = e.putObject("Details").putArray("Errors");
                    errors.forEach((field, message) -> list.addObject().put("PropertyName", field).put("ErrorMessage", message));
                    return Response.json(error);
                }
                run.step++;
                run.passed = run.step >= wizard.steps.size();
                if (run.passed) {
                    run.step = 0;
                }
                reply.put("Session", wizard.id + "." + run.step).put("WizardFinished", run.passed);
                return Response.json(reply);
            }
            return Response.json(reply.put("WizardFinished", run.passed));
        }
    }

    private static String expected(Bank.Member member, String expected) {
        switch (expected) {
            case "member:password":
                return member.password;
            case "member:ssnLast4":
                return member.ssnLast4;
            default:
                return expected;
        }
    }

    private static ObjectNode stepJson(Wizard wizard, Step step, int index) {
        ObjectNode json = StandInServer.object().put("Id", step.id).put("Name", step.name)
                .put("Description", step.description).put("IsFinal", index == wizard.steps.size() - 1);
        ArrayNode fields = json.putArray("Fields");
        for (Field f : step.fields) {
            fields.addObject().put("Id", f.id).put("Name", f.id).put("Label", f.label).put("Description", f.description)
                    .put("Value", f.value).put("FieldType", f.type).put("FieldBehaviorMode", f.behavior)
                    .put("MinLength", f.minLength).put("MaxLength", f.maxLength).put("IsEnabled", !"Readonly".equals(f.behavior));
        }
        return json;
    }
}
