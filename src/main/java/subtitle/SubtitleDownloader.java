package subtitle;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import app.subtitle.SubtitleCallback;

/**
 * Searches and downloads subtitles from the opensubtitles.org REST service on a worker thread;
 * results reach the callback on the activity's UI thread.
 */
public class SubtitleDownloader {
    /** Base address of the subtitle search service: on this machine the local stand-in (stubs/subtitleserver). */
    public static String apiUrl = "http://localhost:" + Integer.getInteger("subtitle.server.port", 8081);

    public static void search(final Activity activity, final SubtitleRequest request, final SubtitleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SubtitleInfo> result = searchNow(request);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSubtitlesLoaded(request, result);
                    }
                });
            }
        }, "SubtitleSearch").start();
    }

    /**
     * Writes the subtitle into dir (unzipping a gzip download); the callback gets the file path,
     * or null when the download failed.
     */
    public static void download(final Activity activity, final SubtitleRequest request, final SubtitleInfo info,
                                final String dir, final SubtitleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = downloadNow(info, dir, request.getUserAgent());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSubtitleDownloaded(request, info, path);
                    }
                });
            }
        }, "SubtitleDownload").start();
    }

    private static ArrayList<SubtitleInfo> searchNow(SubtitleRequest request) {
        ArrayList<SubtitleInfo> subtitles = new ArrayList<>();
        try {
            List<String> codes = new ArrayList<>();
            for (Language language : request.getLanguages()) {
                codes.add(language.getCode());
            }
            String url = apiUrl + "/search/query-" + URLEncoder.encode(request.getName().toLowerCase(Locale.ROOT), "UTF-8")
                    + (codes.isEmpty() ? "" : "/sublanguageid-" + TextUtils.join(",", codes));
            HttpURLConnection connection = open(url, request.getUserAgent());
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = readText(in);
            } finally {
                connection.disconnect();
            }
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonArray()) {
                return subtitles;
            }
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                String link = getString(item, "SubDownloadLink");
                if (TextUtils.isEmpty(link)) {
                    continue;
                }
                long size = 0;
                try {
                    size = Long.parseLong(getString(item, "SubSize"));
                } catch (NumberFormatException ignored) {
                }
                subtitles.add(new SubtitleInfo(getString(item, "MovieName"), getString(item, "SubFileName"),
                        getString(item, "LanguageName"), size, link));
            }
        } catch (Exception e) {
            subtitles.clear();
        }
        return subtitles;
    }

    private static String downloadNow(SubtitleInfo info, String dir, String userAgent) {
        File file = new File(dir, new File(info.getName()).getName());
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            HttpURLConnection connection = open(info.getDownloadUrl(), userAgent);
            try (InputStream raw = connection.getInputStream();
                 InputStream in = info.getDownloadUrl().endsWith(".gz") ? new GZIPInputStream(raw) : raw;
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private static HttpURLConnection open(String url, String userAgent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (!TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("X-User-Agent", userAgent);
        }
        return connection;
    }

    private static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String getString(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
