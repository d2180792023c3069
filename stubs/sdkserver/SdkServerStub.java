// Stands in for the game's SDK server: a plain HTTP server on 127.0.0.1 that answers the SDK's
// endpoints from editable data files, and issues device ids at device registration.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET or POST /a/b/c answers the file dataDir/a/b/c.json (as JSON) or else dataDir/a/b/c as is,
 * else 404. POST /gsdk/device/register issues the device id and install id of the install that
 * the body's client_uuid names (the same ids again for the same uuid) and answers
 * gsdk/device/register.json with ${device_id} and ${install_id} replaced by them. A test can
 * replace any path's answer with override. Uses the JDK only.
 */
public class SdkServerStub {
    public static final String REGISTER_PATH = "/gsdk/device/register";
    private static final Pattern CLIENT_UUID = Pattern.compile("\"client_uuid\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String[]> overrides = new ConcurrentHashMap<>();
    private final Map<String, String[]> installs = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private SdkServerStub(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts listening on 127.0.0.1:port. */
    public static SdkServerStub start(int port, File dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            SdkServerStub stub = new SdkServerStub(http, dataDir);
            http.createContext("/", stub::handle);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Usage: SdkServerStub [port [dataDir]], by default 8765 and stubs/server-data. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        SdkServerStub stub = start(port, dataDir);
        System.out.println("SDK server stand-in listening on " + stub.url() + ", data from " + dataDir.getAbsolutePath());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers path with this status and JSON body from now on; a null body removes the override. */
    public void override(String path, int status, String body) {
        if (body == null) {
            overrides.remove(path);
        } else {
            overrides.put(path, new String[]{String.valueOf(status), body});
        }
    }

    /** Every request received so far, as "METHOD /path?query" + "\n" + body. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + "\n" + body);
            }
            String[] override = overrides.get(path);
            try {
                answer(exchange, path, body, override);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, String body, String[] override) throws IOException {
        if (override != null) {
            send(exchange, Integer.parseInt(override[0]), "application/json", override[1].getBytes(StandardCharsets.UTF_8));
        } else if (REGISTER_PATH.equals(path)) {
            send(exchange, 200, "application/json", register(body).getBytes(StandardCharsets.UTF_8));
        } else {
            File file = dataFile(path);
            if (file == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = file.getName().endsWith(".json") ? "application/json" : Files.probeContentType(file.toPath());
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** path.json, else path, inside the data dir; null when neither exists. */
    private File dataFile(String path) throws IOException {
        String root = dataDir.getCanonicalPath() + File.separator;
        for (String name : new String[]{path + ".json", path}) {
            File file = new File(dataDir, name).getCanonicalFile();
            if (file.getPath().startsWith(root) && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** The answer template is the data file gsdk/device/register.json. */
    private String register(String body) throws IOException {
        Matcher uuid = CLIENT_UUID.matcher(body);
        String[] ids = !uuid.find() ? new String[]{newId(), newId()}
                : installs.computeIfAbsent(uuid.group(1), key -> new String[]{newId(), newId()});
        File template = dataFile(REGISTER_PATH);
        String answer = Files.readString(template.toPath());
        return answer.replace("${device_id}", ids[0]).replace("${install_id}", ids[1]);
    }

    /** A 16-digit id. */
    private static String newId() {
        return String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000_000_000L, 10_000_000_000_000_000L));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
