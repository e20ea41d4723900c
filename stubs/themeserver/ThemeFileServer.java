// Stand-in for the maker's theme file server (a cloud storage bucket), which cannot be had here:
// the JDK's own HTTP server serving a folder of theme files (version.xml, config.xml,
// wallpaper_version.xml, wallpaper_config.xml and each theme's images) by their relative paths.
// Start: java stubs/themeserver/ThemeFileServer.java [folder] [port]
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ThemeFileServer {
    private ThemeFileServer() {
    }

    /** Serves root on host:port (port 0 = any free port; read it from getAddress()). */
    public static HttpServer start(final File root, String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return server;
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/themeserver/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(root, "localhost", port);
        System.out.println("Serving " + root.getAbsolutePath() + " at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
