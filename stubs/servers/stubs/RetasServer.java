/*
 * Stand-in for the Retas Fútbol API (a sign-in service that can't be had here): accounts in
 * memory, seeded from stubs/data/retas-accounts.json, and a token per login or sign-up. Form
 * fields in, the app's envelope {"status","message":[...],"data":{...}} out.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RetasServer extends StubServer {

    private static final String[] PROFILE = {"firstname", "lastname", "gender", "birthdate", "email"};
    private static final String BAD_BIRTHDATE = "La fecha de nacimiento debe tener la forma aaaa-mm-dd.";

    /** Accounts by email; each holds the profile fields and "password". */
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** Emails by token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public RetasServer() throws IOException {
        List<Map<String, String>> seed = new Gson().fromJson(data("retas-accounts.json"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> account : seed) {
            accounts.put(account.get("email"), new ConcurrentHashMap<>(account));
        }
        server.createContext("/api/auth/login", this::login);
        server.createContext("/api/auth/signup", this::signup);
        server.createContext("/api/auth/user", this::user);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(body(exchange), StandardCharsets.UTF_8));
        Map<String, String> account = accounts.get(String.valueOf(fields.get("email")));
        if (account == null || !account.get("password").equals(fields.get("password"))) {
            reply(exchange, 401, null, "Correo o contraseña incorrectos.");
            return;
        }
        reply(exchange, 200, token(account), "Bienvenido.");
    }

    private void signup(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(body(exchange), StandardCharsets.UTF_8));
        List<String> errors = new ArrayList<>();
        for (String field : new String[]{"firstname", "lastname", "email", "password", "birthdate"}) {
            if (fields.getOrDefault(field, "").isEmpty()) {
                errors.add("El campo " + field + " es obligatorio.");
            }
        }
        if (!fields.getOrDefault("birthdate", "").isEmpty() && !isDate(fields.get("birthdate"))) {
            errors.add(BAD_BIRTHDATE);
        }
        if (!fields.getOrDefault("password", "").equals(fields.get("password_confirmation"))) {
            errors.add("Las contraseñas no coinciden.");
        }
        if (accounts.containsKey(fields.getOrDefault("email", ""))) {
            errors.add("El correo ya está registrado.");
        }
        if (!errors.isEmpty()) {
            reply(exchange, 422, null, errors.toArray(new String[0]));
            return;
        }
        Map<String, String> account = new ConcurrentHashMap<>();
        for (String field : PROFILE) {
            account.put(field, fields.getOrDefault(field, ""));
        }
        account.put("password", fields.get("password"));
        accounts.put(account.get("email"), account);
        reply(exchange, 201, token(account), "Cuenta creada.");
    }

    private void user(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String email = header == null || !header.startsWith("Bearer ") ? null : tokens.get(header.substring(7));
        Map<String, String> account = email == null ? null : accounts.get(email);
        if (account == null) {
            reply(exchange, 401, null, "Tu sesión no es válida.");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> fields = form(new String(body(exchange), StandardCharsets.UTF_8));
            String newEmail = fields.getOrDefault("email", email);
            if (!newEmail.equals(email) && accounts.containsKey(newEmail)) {
                reply(exchange, 422, null, "El correo ya está registrado.");
                return;
            }
            if (fields.containsKey("birthdate") && !isDate(fields.get("birthdate"))) {
                reply(exchange, 422, null, BAD_BIRTHDATE);
                return;
            }
            for (String field : PROFILE) {
                if (fields.containsKey(field)) {
                    account.put(field, fields.get(field));
                }
            }
            if (!fields.getOrDefault("password", "").isEmpty()) {
                account.put("password", fields.get("password"));
            }
            accounts.remove(email);
            accounts.put(newEmail, account);
            tokens.replaceAll((token, owner) -> owner.equals(email) ? newEmail : owner);
        }
        JsonObject profile = new JsonObject();
        for (String field : PROFILE) {
            profile.addProperty(field, account.get(field));
        }
        reply(exchange, 200, profile, "OK");
    }

    /** A yyyy-MM-dd date that exists, as ProfileFragment reads it back. */
    private static boolean isDate(String value) {
        try {
            LocalDate.parse(value);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private JsonObject token(Map<String, String> account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("email"));
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        return data;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject data, String... messages) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        JsonArray list = new JsonArray();
        for (String message : messages) {
            list.add(message);
        }
        envelope.add("message", list);
        if (data != null) {
            envelope.add("data", data);
        }
        sendJson(exchange, status, envelope.toString());
    }
}
