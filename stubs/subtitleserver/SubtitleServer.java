// Stand-in for the opensubtitles.org REST service (rest.opensubtitles.org), which cannot be had
// here: the JDK's own HTTP server answering the two requests subtitle.SubtitleDownloader makes,
// from the subtitle files in a folder, each named <movie name>.<ISO 639-2 code>.<ext>
// (e.g. Big.Buck.Bunny.eng.srt):
//   GET /search/query-<name>[/sublanguageid-<code>,<code>]  (header X-User-Agent)
//     -> JSON array of {MovieName, SubFileName, LanguageName, SubSize, SubDownloadLink} for the
//        files whose movie name holds every word of the query (its video extension dropped) and,
//        when codes are given, whose language is one of them;
//   GET /download/<file name>.gz -> that file, gzip-compressed (as the service sends it).
// Start: java stubs/subtitleserver/SubtitleServer.java [folder] [port]   (defaults: files 8081)
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class SubtitleServer {
    private SubtitleServer() {
    }

    /** Serves the files of root on host:port (port 0 = any free port; read it from getAddress()). */
    public static HttpServer start(final File root, String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/search/", exchange -> search(root, exchange));
        server.createContext("/download/", exchange -> download(root, exchange));
        server.start();
        return server;
    }

    private static void search(File root, HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("X-User-Agent") == null) {
            send(exchange, 403, new byte[0], "text/plain");
            return;
        }
        String query = "";
        List<String> codes = null;
        for (String part : exchange.getRequestURI().getRawPath().substring("/search/".length()).split("/")) {
            String value = URLDecoder.decode(part.substring(part.indexOf('-') + 1), "UTF-8").toLowerCase(Locale.ROOT);
            if (part.startsWith("query-")) {
                query = value.replaceFirst("\\.(mp4|mkv|avi|mov|wmv|flv|webm|3gp|m4v|ts)$", "");
            } else if (part.startsWith("sublanguageid-")) {
                codes = Arrays.asList(value.split(","));
            }
        }
        List<String> words = new ArrayList<>(Arrays.asList(query.split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("[");
        File[] files = root.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().split("\\.");
            if (!file.isFile() || parts.length < 3) {
                continue;
            }
            String code = parts[parts.length - 2].toLowerCase(Locale.ROOT);
            String movie = String.join(" ", Arrays.copyOf(parts, parts.length - 2));
            List<String> movieWords = Arrays.asList(movie.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
            if (words.isEmpty() || !movieWords.containsAll(words) || (codes != null && !codes.contains(code))) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"MovieName\":\"").append(escape(movie))
                    .append("\",\"SubFileName\":\"").append(escape(file.getName()))
                    .append("\",\"LanguageName\":\"").append(escape(languageName(code)))
                    .append("\",\"SubSize\":\"").append(file.length())
                    .append("\",\"SubDownloadLink\":\"http://").append(host).append("/download/")
                    .append(URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")).append(".gz\"}");
        }
        send(exchange, 200, json.append("]").toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void download(File root, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        File file = new File(root, name.endsWith(".gz") ? name.substring(0, name.length() - 3) : name);
        if (!name.endsWith(".gz") || name.contains("/") || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
            gzip.write(Files.readAllBytes(file.toPath()));
        }
        send(exchange, 200, body.toByteArray(), "application/x-gzip");
    }

    /** The English name of an ISO 639-2 code (as Locale.getISO3Language gives it), e.g. "fra" -> "French". */
    private static String languageName(String code) {
        for (String iso : Locale.getISOLanguages()) {
            Locale locale = new Locale(iso);
            if (locale.getISO3Language().equals(code)) {
                return locale.getDisplayLanguage(Locale.ENGLISH);
            }
        }
        return code;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/subtitleserver/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        HttpServer server = start(root, "localhost", port);
        System.out.println("Serving " + root.getAbsolutePath() + " at http://localhost:" + server.getAddress().getPort());
    }
}
