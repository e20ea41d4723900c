// Stand-in for the lzy OkGo 3 download library (OkGo.get(url).execute(FileCallback)), which no
// registry serves. The app calls it under these obfuscated names: a(url) = OkGo.get(url),
// e(callback) = execute(callback). It fetches the URL with HttpURLConnection on a background
// thread into the callback's folder and file name, then reports on the main thread.
package gb;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kb.c_2;
import qb.d_2;

public class a_2 {
    private final String url;

    private a_2(String url) {
        this.url = url;
    }

    public static a_2 a(String url) {
        return new a_2(url);
    }

    public void e(final c_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(callback.getDir(), callback.getFileName());
                d_2<File> response;
                try {
                    download(file);
                    response = new d_2<>(file, null);
                } catch (Exception e) {
                    file.delete();
                    response = new d_2<>(null, e);
                }
                final d_2<File> result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.c() == null) {
                            callback.b(result);
                        } else {
                            callback.c(result);
                        }
                    }
                });
            }
        }, "FileDownload").start();
    }

    private void download(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }
}
