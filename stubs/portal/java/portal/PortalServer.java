// Stand-in for the portal server the app talks to: serves stored pages and computes the answers of the endpoints, on loopback, for tests and the start command.
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public final class PortalServer {

    static final String UPDATE_PATH = "/portalapi/api/AppUpdataInfo/getupdateinfo/app/android";
    static final String INSTALL_PATH = "/portalapi/api/appInstallController/update";

    /** Folder holding the stored data (pages and the version answer). */
    public static final File dataDir = new File(System.getProperty("basedir", "."), "stubs/portal/data");
    /** Folder the portal pages (JSON, and the web flight pages' HTML) are served from; a test may point it elsewhere. */
    public static volatile File pagesDir = new File(dataDir, "pages");
    /** The file the version check answers from; read on every request, a test may point it elsewhere. */
    public static volatile File versionFile = new File(dataDir, "appupdate.json");
    /** Bodies of the install registrations received, in order. */
    public static final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;
    private static String baseUrl;

    private PortalServer() {
    }

    /** Starts the server once per JVM on a free loopback port, sets "caac.baseUrl" and returns the base URL. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("portal stand-in could not start", e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", PortalServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("caac.baseUrl", baseUrl);
        return baseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (UPDATE_PATH.equals(path)) {
                serveFile(ex, versionFile);
            } else if (INSTALL_PATH.equals(path)) {
                register(ex, body);
            } else if (MessagePortal.handles(path)) {
                send(ex, 200, MessagePortal.answer(path, body));
            } else if (PublicPortal.handles(path) && !path.contains("..")) {
                send(ex, 200, PublicPortal.answer(pagesDir, path, ex.getRequestURI().getRawQuery(), body).replace("{base}", baseUrl));
            } else if (SearchPortal.PATH.equals(path)) {
                send(ex, 200, SearchPortal.answer(pagesDir, ex.getRequestURI().getRawQuery()).replace("{base}", baseUrl));
            } else if (TripPortal.handles(path)) {
                send(ex, 200, TripPortal.answer(path, body));
            } else if (NewsPortal.serves(path)) {
                NewsPortal.serve(ex, new File(pagesDir, path.substring(1)));
            } else if ((path.endsWith(".json") || path.endsWith(".html")) && !path.contains("..")) {
                serveFile(ex, new File(pagesDir, path.substring(1)));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"returnCode\":\"F50000\",\"returnMsg\":" + quote(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) {
            notFound(ex);
            return;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (file.getName().endsWith(".html")) {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        send(ex, 200, text.replace("{base}", baseUrl));
    }

    private static void register(HttpExchange ex, String body) throws IOException {
        String deviceCode = null;
        try {
            JsonElement root = new JsonParser().parse(body);
            if (root != null && root.isJsonObject()) {
                JsonElement code = root.getAsJsonObject().get("deviceCode");
                if (code != null && code.isJsonPrimitive()) {
                    deviceCode = code.getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: rejected below
        }
        if (deviceCode == null || deviceCode.trim().isEmpty()) {
            send(ex, 400, "{\"returnCode\":\"F40000\",\"returnMsg\":\"a JSON body with a non-empty deviceCode is required\"}");
            return;
        }
        int count;
        synchronized (installs) {
            installs.add(body);
            count = installs.size();
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceCode", deviceCode);
        data.addProperty("registered", count);
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "F10000");
        answer.addProperty("returnMsg", "ok");
        answer.add("returnData", data);
        send(ex, 200, answer.toString());
    }

    /** An answer in the portal's shape: returnCode, returnMsg and, when given, returnData. */
    static String reply(String code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", code);
        answer.addProperty("returnMsg", msg);
        if (data != null) {
            answer.add("returnData", data);
        }
        return answer.toString();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "{\"returnCode\":\"F40400\",\"returnMsg\":\"not found\"}");
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static String quote(String s) {
        return new com.google.gson.JsonPrimitive(s).toString();
    }

    /** Starts the server, prints its base URL and keeps running until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        System.out.flush();
        Thread.currentThread().join();
    }
}
