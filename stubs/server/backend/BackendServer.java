/*
 * Stand-in for the app's backend server, which can't be had here: it answers session, users,
 * users/me, users/resetpassword and debug over https (port 443) on this
 * machine, as the app's parsers read them, keeping its accounts in memory. Google's sign-in
 * service is not here either: the identity an auth code stands for, and the accounts that exist
 * at start, come from a JSON file:
 * {"identities": {"<authcode>": {"firstname", "lastname", "email"}},
 *  "accounts": [{"firstname", "lastname", "email", "tel", "token"}]}
 * Its certificate, for the app's host names, is made with keytool into the key store it is given.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final String HOSTS = "api.service.example,api.example,app-server.example";
    public static final String PASSWORD = "changeit";

    private final JsonObject identities;
    private final List<JsonObject> accounts = new ArrayList<>();
    private HttpsServer https;

    public BackendServer(String dataFile) throws IOException {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        identities = data.has("identities") ? data.getAsJsonObject("identities") : new JsonObject();
        if (data.has("accounts"))
            for (JsonElement account : data.getAsJsonArray("accounts"))
                accounts.add(account.getAsJsonObject());
    }

    /** Listens on 127.0.0.1: https on httpsPort with the key store's certificate. */
    public void start(int httpsPort, String keyStore) throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    /** Makes the key store with a certificate for the app's host names when it is missing. */
    public static void makeKeyStore(String keyStore) throws Exception {
        if (new File(keyStore).exists())
            return;
        StringBuilder names = new StringBuilder();
        for (String host : HOSTS.split(","))
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore, "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS.split(",")[0],
                "-ext", names.toString()).inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool could not make " + keyStore);
    }

    private static SSLContext sslContext(String keyStore) throws Exception {
        makeKeyStore(keyStore);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        JsonObject answer;
        synchronized (this) {
            switch (path) {
                case "/api/v1/session":
                    answer = session(accountOf(identity(form.get("authcode"))));
                    break;
                case "/api/v1/users":
                    answer = signup(identity(form.get("authcode")), form.get("tel"));
                    break;
                case "/api/v1/users/me":
                    answer = session(find("token", exchange.getRequestHeaders().getFirst("Access-Token")));
                    break;
                case "/api/v1/users/resetpassword":
                    answer = find("email", form.get("email")) == null ? refused("No account has this e-mail.") : ok();
                    break;
                case "/debug":
                    answer = ok();
                    break;
                default:
                    answer = refused("Unknown request " + path);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject identity(String authCode) {
        return authCode == null || !identities.has(authCode) ? null : identities.getAsJsonObject(authCode);
    }

    private JsonObject accountOf(JsonObject identity) {
        return identity == null ? null : find("email", identity.get("email").getAsString());
    }

    private JsonObject find(String field, String value) {
        for (JsonObject account : accounts)
            if (value != null && account.has(field) && value.equals(account.get(field).getAsString()))
                return account;
        return null;
    }

    private JsonObject signup(JsonObject identity, String tel) {
        if (identity == null)
            return refused("Unknown auth code.");
        if (accountOf(identity) != null)
            return refused("Account exists.");
        JsonObject account = identity.deepCopy();
        account.addProperty("tel", tel);
        account.addProperty("token", UUID.randomUUID().toString());
        accounts.add(account);
        return session(account);
    }

    private static JsonObject session(JsonObject account) {
        if (account == null)
            return refused("No session for this account.");
        JsonObject user = new JsonObject();
        for (String field : new String[]{"token", "firstname", "lastname", "email"})
            user.add(field, account.get(field));
        JsonArray result = new JsonArray();
        result.add(user);
        JsonObject answer = ok();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }

    private static JsonObject refused(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return form;
    }

    /**
     * java backend.BackendServer DATA.json [KEYSTORE]: serves on port 443 until stopped;
     * java backend.BackendServer --keystore KEYSTORE: only makes the key store.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("--keystore")) {
            makeKeyStore(args[1]);
            return;
        }
        new BackendServer(args[0]).start(443, args.length > 1 ? args[1] : "target/backend.p12");
        System.out.println("backend listening on 127.0.0.1:443");
    }
}
