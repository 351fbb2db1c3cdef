/*
 * Base for Robolectric tests of the app. Each test gets a freshly started application and either a
 * VideoServer or an HttpServer of its own, which the app is pointed at through
 * fsconfig.properties. Helpers seed FSLocal, drive the main looper and click through the UI.
 * Servers started in a test are stopped after it, and waitFor is how to await background work,
 * since it keeps the main looper running between checks.
 */
package com.obrilor.persimmon.mobile;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.mobile.view.MainActivity;
import com.obrilor.persimmon.mobile.view.MainFragment;
import com.obrilor.persimmon.widget.ItemCard;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.logger.FSLogger;
import com.obrilor.video.net.FSNetMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import videoserver.VideoServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from its manifest's application for each test, a server stand-in on a free port
 * and bounded waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestBase.FreshStart.class)
public abstract class AppTestBase {

    /**
     * PersimmonApplication as a new process starts it: Robolectric keeps static fields between the
     * tests of one class, so the start-up flag and the observer lists begin anew.
     */
    public static class FreshStart extends PersimmonApplication {
        /**
         * A null instance makes the next getInstance build a new singleton with empty observer and
         * transmit lists. That is why the fields are cleared before super.onCreate.
         */
        @Override
        public void onCreate() {
            set(PersimmonInit.class, "isInit", false);
            set(FSNetMonitor.class, "instance", null);
            set(DownloadManager.class, "instance", null);
            set(FSLogger.class, "instance", null);
            super.onCreate();
        }
    }

    /**
     * A new temporary folder for each test, removed afterwards; startServer puts the served files
     * in it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected Application app;
    protected VideoServer server;
    /** The address of the test's own server (serve). */
    protected String base;
    /**
     * The HttpServer started by serve, or null when the test did not call it.
     */
    private HttpServer own;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (own != null) {
            // stop(0) closes the server without waiting for open exchanges to finish.
            own.stop(0);
        }
    }

    /**
     * Reads a field declared by exactly that class, not an inherited one; pass null as target for
     * a static field.
     */
    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Static fields only. Reflection failures become an unchecked IllegalStateException, so
     * onCreate, which declares no checked exceptions, can call it.
     */
    static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wi-Fi on, or no network, as the device would broadcast it. */
    protected void setWifi(boolean on) {
        // With no active network info, FSDevice.Network.getType reports NONE, so observers get
        // available false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast reaches FSNetMonitor's receiver only when the main looper runs, hence the
        // idle that follows.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Serves count videos of size random bytes (video1.mp4 "Title 1" ...), at bytesPerSecond (0:
     * at once), and points the app at it through its settings file.
     */
    protected void startServer(int count, int size, long bytesPerSecond) throws Exception {
        File folder = temp.newFolder();
        StringBuilder catalog = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // Each file's bytes come from served, so a test can rebuild them from the id and size
            // and compare them with a download.
            Files.write(new File(folder, "video" + i + ".mp4").toPath(), served("video" + i, size));
            // Catalog lines look like "video3.mp4|Title 3|00:03". The duration uses i % 10, so
            // video12 shows 00:02.
            catalog.append("video").append(i).append(".mp4|Title ").append(i).append("|00:0").append(i % 10).append('\n');
        }
        Files.write(new File(folder, "catalog.txt").toPath(), catalog.toString().getBytes("UTF-8"));
        server = new VideoServer(folder, 0, bytesPerSecond);
        pointAt(server.getPort());
    }

    private void pointAt(int port) throws Exception {
        // Overwrites any earlier settings file, so the last server started is the one the app uses
        // once FSConfig rereads it.
        Files.write(new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT), "fsconfig.properties").toPath(),
                ("server_url=http://localhost:" + port).getBytes("UTF-8"));
        FSConfig.getInstance().update();
    }

    protected interface Answer {
        String body(String request) throws Exception;
    }

    /**
     * A server of the test's own on a free port, for answers the stand-in never gives: the body for
     * each request's path and query; the app is pointed at it.
     */
    protected void serve(Answer answer) throws Exception {
        // Port 0 on the loopback address lets the system pick a free port that no outside host can
        // reach.
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool answers requests at the same time, so a slow answer does not hold up the
        // rest.
        own.setExecutor(Executors.newCachedThreadPool());
        own.createContext("/", exchange -> {
            try {
                // The request URI holds the path and query, such as /list?page=2, and is what
                // Answer.body receives.
                byte[] body = answer.body(exchange.getRequestURI().toString()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                // Any exception from the answer becomes a 500; -1 means the response has no body.
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        own.start();
        base = "http://localhost:" + own.getAddress().getPort();
        pointAt(own.getAddress().getPort());
    }

    /** Uninterest on the current card, answered yes. */
    protected static void uninterest(MainActivity activity) {
        activity.findViewById(R.id.iv_uninterest).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The file that startServer serves for the video of this id (videoN). */
    protected static byte[] served(String id, int size) {
        byte[] bytes = new byte[size];
        // The seed is the number after the five letters of "video", so served("video7", n) always
        // gives the same n bytes. An id not of that form throws NumberFormatException.
        new Random(Integer.parseInt(id.substring(5))).nextBytes(bytes);
        return bytes;
    }

    /** A download record of the video, as DownloadManager keeps it. */
    static void record(String videoId, File file, int status, String url) {
        FSKKDownloadEntity download = new FSKKDownloadEntity();
        download.setVideoId(videoId);
        download.setSavePath(file.getAbsolutePath());
        download.setStatus(status);
        download.setDownloadUrls(Collections.singletonList(url));
        // Stores one download URL for the video straight in FSLocal, without going through
        // DownloadManager.
        FSLocal.getInstance().addKKDownlod(download);
    }

    /** The video stored for a slot and its download record, as a previous run leaves them. */
    static void stored(String videoId, int index, File file, int status, String url) {
        FSKKSubStanceEntity.KKVideo video = new FSKKSubStanceEntity.KKVideo();
        video.setId(videoId);
        video.setIndex(index);
        FSLocal.getInstance().addPSMVideo(video);
        record(videoId, file, status, url);
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected ItemCard card(int index) throws Exception {
        // itemCards is a static field of MainFragment, so no fragment instance is needed; an index
        // past its size throws.
        return ((List<ItemCard>) get(MainFragment.class, null, "itemCards")).get(index);
    }

    protected ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.vp_main);
    }

    protected static void idle() {
        // Runs every task already posted to the main looper, including the ones those tasks post
        // for now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks the condition after each idle and sleeps 20 ms between tries so background
        // threads can progress. After 20 seconds, fail throws an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        for (idle(); !condition.call(); idle()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
