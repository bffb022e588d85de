/*
 * Stand-in for the registration service (host side, tests and the start): a small HTTPS server on
 * 127.0.0.1:443 answering POST <base>/account/createSubscription and
 * <base>/masterdata/lookUpMasterData, base being the production URL in ServiceEndpoints
 * (https://srs.example/scvRESTServices/). The app's URL stays: the JVM hosts file stubs/hosts
 * (-Djdk.net.hosts.file) maps srs.example to 127.0.0.1, and start() makes this JVM trust the
 * server's self-signed certificate (stubs/registration-server.p12, password "smartball", made with
 * keytool for CN/SAN srs.example).
 *
 * It validates what it is sent and answers from it. An error is HTTP 400 with a condition:
 * {"conditionCode":C,"conditionCodeParameter":{"parameter":[{"name":"message","value":TEXT}]}}
 *   CCD_CRT_SUB_0005  a mandatory field is missing (clientId, email, countryOfSite, dateOfBirth
 *                     or minAgeConfirmation "Y"; masterDataType for master data)
 *   CCD_CRT_SUB_0006  the email is already subscribed (kept in memory while the server runs)
 *   CCD_CRT_SUB_0007  countryOfSite is not a known country / unknown master data type
 * A new subscription answers {"code":"201","message":..,"status":S}: S is CCD_CRT_SUB_0002 (new
 * newsletter) when a consent was given, else CCD_CRT_SUB_0004 (no newsletter). Master data
 * answers the countries of countries.txt beside this file as parameter records.
 */
package com.lorvidex.smartball.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class RegistrationServer {

    public static final String BASE_PATH = "/scvRESTServices/";
    private static final String DIR = "stubs/";
    private static final char[] PASSWORD = "smartball".toCharArray();

    private static boolean started;
    private static final Set<String> subscribers = ConcurrentHashMap.newKeySet();
    private static final List<String[]> countries = new ArrayList<>();

    private RegistrationServer() {
    }

    /**
     * Starts the server once per JVM and makes HTTPS connections trust it, with the TLS of the first
     * security provider (Conscrypt under Robolectric, whose presence breaks the JDK's own TLS). If the port is taken by
     * another run of this stand-in (same certificate), that one serves.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "registration-server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("registration", keys.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        for (String line : Files.readAllLines(Paths.get(DIR + "test-java/com/lorvidex/smartball/stubs/countries.txt"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                countries.add(line.split(";"));
            }
        }
        started = true;
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("RegistrationServer: port 443 in use, assuming another run of it serves");
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext(BASE_PATH + "account/createSubscription", RegistrationServer::createSubscription);
        https.createContext(BASE_PATH + "masterdata/lookUpMasterData", RegistrationServer::lookUpMasterData);
        https.start();
    }

    private static void createSubscription(HttpExchange exchange) throws IOException {
        JsonObject request = readRequest(exchange);
        if (request == null) {
            return;
        }
        String missing = firstMissing(request, "clientId", "email", "countryOfSite");
        if (missing == null && !request.has("dateOfBirth") && !"Y".equals(text(request, "minAgeConfirmation"))) {
            missing = "dateOfBirth";
        }
        if (missing != null) {
            condition(exchange, "CCD_CRT_SUB_0005", "Mandatory field missing: " + missing + ".");
            return;
        }
        if (country(text(request, "countryOfSite")) == null) {
            condition(exchange, "CCD_CRT_SUB_0007", "Unknown country: " + text(request, "countryOfSite") + ".");
            return;
        }
        if (!subscribers.add(text(request, "email").toLowerCase(Locale.ROOT))) {
            condition(exchange, "CCD_CRT_SUB_0006", "An account with this email already exists.");
            return;
        }
        boolean consent = false;
        if (request.has("consents")) {
            for (JsonElement item : request.getAsJsonObject("consents").getAsJsonArray("consent")) {
                consent |= "Y".equals(text(item.getAsJsonObject(), "consentValue"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "201");
        result.addProperty("message", "Subscription created.");
        result.addProperty("status", consent ? "CCD_CRT_SUB_0002" : "CCD_CRT_SUB_0004");
        send(exchange, 200, result);
    }

    private static void lookUpMasterData(HttpExchange exchange) throws IOException {
        JsonObject request = readRequest(exchange);
        if (request == null) {
            return;
        }
        String missing = firstMissing(request, "clientId", "masterDataType");
        if (missing != null) {
            condition(exchange, "CCD_CRT_SUB_0005", "Mandatory field missing: " + missing + ".");
            return;
        }
        if (!"country".equals(text(request, "masterDataType"))) {
            condition(exchange, "CCD_CRT_SUB_0007", "Unknown master data type: " + text(request, "masterDataType") + ".");
            return;
        }
        JsonArray records = new JsonArray();
        for (String[] country : countries) {
            JsonArray parameters = new JsonArray();
            parameters.add(parameter("isoA2Code", country[0]));
            parameters.add(parameter("shortName", country[1]));
            parameters.add(parameter("minimumAge", country[2]));
            parameters.add(parameter("parentalConsentAge", country[3]));
            JsonObject record = new JsonObject();
            record.add("parameter", parameters);
            records.add(record);
        }
        JsonObject list = new JsonObject();
        list.add("masterDataRecord", records);
        JsonObject result = new JsonObject();
        result.add("masterDataList", list);
        send(exchange, 200, result);
    }

    /** The JSON object a POST sent, or null after answering 405/400. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new JsonObject());
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        try {
            return JsonParser.parseString(body.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
        } catch (RuntimeException e) {
            condition(exchange, "CCD_CRT_SUB_0005", "Mandatory field missing: body.");
            return null;
        }
    }

    private static String firstMissing(JsonObject request, String... names) {
        for (String name : names) {
            String value = text(request, name);
            if (value == null || value.trim().isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String[] country(String code) {
        for (String[] country : countries) {
            if (country[0].equals(code)) {
                return country;
            }
        }
        return null;
    }

    private static JsonObject parameter(String name, String value) {
        JsonObject parameter = new JsonObject();
        parameter.addProperty("name", name);
        parameter.addProperty("value", value);
        return parameter;
    }

    private static void condition(HttpExchange exchange, String code, String message) throws IOException {
        JsonArray parameters = new JsonArray();
        parameters.add(parameter("message", message));
        JsonObject details = new JsonObject();
        details.add("parameter", parameters);
        JsonObject error = new JsonObject();
        error.addProperty("conditionCode", code);
        error.add("conditionCodeParameter", details);
        send(exchange, 400, error);
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
