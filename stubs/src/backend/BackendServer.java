/*
 * Stand-in for the game's backend server: a small HTTP server on loopback (any free port). POST /<path>
 * answers with the file <data dir>/<path>.json, GET /<path> with the bytes of <data dir>/<path>;
 * {"status":0} (POST) or 404 (GET) where there is none. Every request is kept (path and body).
 * start() points the support_hw stand-in at it through the system property support_hw.server.
 */
package backend;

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

public class BackendServer {
    /** One request received: its path without the leading "/" and its body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " /" + path + " " + body;
        }
    }

    private static BackendServer shared;

    public final File dataDir;
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("support_hw.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on the given data folder and points support_hw at it. */
    public static synchronized BackendServer start(File dataDir) throws IOException {
        if (shared != null) {
            shared.server.stop(0);
        }
        shared = new BackendServer(dataDir);
        return shared;
    }

    /** The server of this process, started on a new empty folder on first use. */
    public static synchronized BackendServer get() {
        if (shared == null) {
            try {
                start(Files.createTempDirectory("backend").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    /** Sets the reply to POST /path (the file path.json). */
    public void reply(String path, String json) {
        write(path + ".json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sets the bytes GET /path answers with (an image, say). */
    public void file(String path, byte[] data) {
        write(path, data);
    }

    /** Removes every reply and file and forgets the requests. */
    public void reset() {
        delete(dataDir);
        dataDir.mkdirs();
        requests.clear();
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far for one path (without the leading "/"). */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The base URL, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void write(String name, byte[] data) {
        try {
            File f = new File(dataDir, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new Request(ex.getRequestMethod(), path, body));
        boolean post = "POST".equals(ex.getRequestMethod());
        File f = new File(dataDir, post ? path + ".json" : path);
        byte[] out;
        int code = 200;
        if (f.isFile()) {
            out = Files.readAllBytes(f.toPath());
        } else if (post) {
            out = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", post ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
