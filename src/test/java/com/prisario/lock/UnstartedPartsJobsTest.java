package com.prisario.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;

import applocker.password.safe.fingerprint.locker.Host;
import download.DownloadManager;
import download.FileEntry;
import util.AppContextHolder;

/** Issue 14: parts that nothing started, now joined where the code implies their caller. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsJobsTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        ReflectionHelpers.setField(AppContextHolder.getInstance(), "application", null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(DownloadManager.getInstance(), "tasks", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", ex -> {
            byte[] body = new byte[40_000];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** AppUtils.showDownloadNotification had no caller: a browser download now posts it. */
    @Test
    public void downloadPostsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DownloadManager dm = DownloadManager.getInstance();
        dm.startDownload(base + "/files/paper.pdf", "paper.pdf", "application/pdf");
        dm.startDownload(base + "/missing", "gone.bin", null);
        for (int i = 0; i < 1000 && !dm.getTasks().stream().allMatch(t -> t.state == 5 || t.state == 4); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download complete", text("paper.pdf"));
        assertEquals("Download failed", text("gone.bin"));
        FileEntry done = dm.getTasks().stream().filter(t -> t.state == 5).findFirst().get();
        assertTrue(done.filePath.endsWith("paper.pdf"));
    }

    private static String text(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return null;
    }
}
