/*
 * Drives the main screen's cards end to end against a local HTTP server to check what each card
 * fetches, how its download moves through its statuses, and how ring clicks and Wi-Fi changes
 * steer it. The private helpers go from a card's video id to its download record in FSLocal, so
 * the assertions read persisted state and not only what the views show. A card without a video
 * yields a null record and status -1. Each test sets Wi-Fi, starts or defines the server, launches
 * the activity and then polls with waitFor, because fetches and downloads finish outside the
 * test's own calls.
 */
package com.obrilor.persimmon.mobile;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.download.DownloadObserver;
import com.obrilor.persimmon.mobile.view.MainActivity;
import com.obrilor.persimmon.widget.CircleProgress;
import com.obrilor.persimmon.widget.ItemCard;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.entity.FSVideoPlayEntity;
import com.obrilor.video.exception.FSDasException;
import com.obrilor.video.local.FSLocal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A card gets its video from the server stand-in and downloads it; pause, resume and Wi-Fi.
 */
public class CardDownloadTest extends AppTestBase {

    /**
     * Returns null both when the card has no video yet and when FSLocal holds no download row for
     * its id, so callers must handle either case.
     */
    private FSKKDownloadEntity record(int index) throws Exception {
        FSKKSubStanceEntity.KKVideo video = card(index).getVideo();
        return video == null ? null : FSLocal.getInstance().getKKDownloadByVideoId(video.getId());
    }

    /**
     * -1 matches none of the statuses these tests compare against (2 to 5), so a card that has not
     * fetched yet just keeps a waitFor polling.
     */
    private int status(int index) throws Exception {
        FSKKDownloadEntity record = record(index);
        return record == null ? -1 : record.getStatus();
    }

    private View view(int index, int id) throws Exception {
        return card(index).findViewById(id);
    }

    /**
     * Both conditions must hold: the card's private mDownloadEntity, read by reflection, must be
     * set, and the stored record must be at status 2; a record at 2 alone does not count.
     */
    private boolean downloading(int index) throws Exception {
        return get(ItemCard.class, card(index), "mDownloadEntity") != null && status(index) == 2;
    }

    @Test
    public void eachCardShowsItsServedVideoAndDownloadsIt() throws Exception {
        setWifi(true);
        startServer(5, 3000, 0);
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // A dynamic proxy logs every DownloadObserver callback, whatever its name, as "method
        // videoId", which assumes each callback's first argument is an FSKKDownloadEntity; the
        // synchronized list guards against calls arriving from threads other than the test's.
        DownloadManager.getInstance().addObserver((DownloadObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadObserver.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + " " + ((FSKKDownloadEntity) args[0]).getVideoId());
                    return null;
                }));
        launch();
        // A card counts as finished only at status 5 with its play icon shown, so the wait also
        // covers the view catching up with the record.
        waitFor("five finished downloads", () -> {
            for (int i = 0; i < 5; i++) {
                if (status(i) != 5 || view(i, R.id.iv_play).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < 5; i++) {
            String id = card(i).getVideo().getId();
            // The expected title drops the first five characters of the id, e.g. "video3" gives
            // "Title 3".
            assertEquals("Title " + id.substring(5), ((TextView) view(i, R.id.tv_title)).getText().toString());
            assertEquals("2kb", ((TextView) view(i, R.id.tv_size)).getText().toString());
            // The saved file must equal, byte for byte, what served(id, 3000) returns for that id.
            assertArrayEquals(served(id, 3000), Files.readAllBytes(new File(record(i).getSavePath()).toPath()));
            assertTrue(heard.indexOf("onAdd " + id) >= 0);
            // For each id, an onAdd must have been heard and the first onProgress must come before
            // onFinish in the log.
            assertTrue(heard.indexOf("onProgress " + id) < heard.indexOf("onFinish " + id));
        }
    }

    @Test
    public void aVideoAlreadyDownloadedIsAskedForAgain() throws Exception {
        setWifi(true);
        startServer(10, 1000, 0);
        // Finished records for video1 to video5 are stored before launch; the cards must end up
        // with video6 to video10, so ids that already have a download are not taken again.
        for (int i = 1; i <= 5; i++) {
            record("video" + i, new File("video" + i + ".mp4"), 5, "http://localhost/video" + i);
        }
        launch();
        // Waits until FSLocal holds a video for each slot 0 to 4 before the card ids are read.
        waitFor("every card's video", () -> {
            for (int i = 0; i < 5; i++) {
                if (FSLocal.getInstance().getPSMVideoByIndex(i) == null) {
                    return false;
                }
            }
            return true;
        });
        HashSet<String> ids = new HashSet<String>();
        for (int i = 0; i < 5; i++) {
            ids.add(card(i).getVideo().getId());
        }
        assertEquals(new HashSet<String>(Arrays.asList("video6", "video7", "video8", "video9", "video10")), ids);
    }

    @Test
    public void failuresLeaveTheCardEmptyAndReachTheMainThread() throws Exception {
        setWifi(true);
        startServer(1, 100, 0);
        // Stopping the server straight after starting it makes card 0's first request fail.
        server.stop();
        launch();
        // firstRequest turning false is the signal that card 0's first request has ended, and this
        // test and the empty-answer test rely on it for failure and success alike.
        waitFor("card 0's failed request", () -> !(Boolean) get(ItemCard.class, card(0), "firstRequest"));
        assertNull(card(0).getVideo());
        assertEquals(app.getString(R.string.loading_hint), ((TextView) view(0, R.id.tv_title)).getText().toString());

        // A fresh server gets two direct FSDas requests that must both fail: an unknown path, and
        // a videoplay id the server does not know.
        startServer(1, 100, 0);
        List<String> failures = new ArrayList<String>();
        FSHandler handler = new FSHandler() {
            @Override
            public void onSuccess(SResp sresp) {
                fail("no answer should succeed");
            }

            @Override
            public void onFailed(EResp eresp) {
                // Records whether onFailed ran on the main looper next to the error message, so
                // one match below can check both.
                failures.add((Looper.myLooper() == Looper.getMainLooper()) + " " + eresp.getErrMsg());
            }
        };
        String base = "http://localhost:" + server.getPort();
        FSDas.getInstance().get(base + "/nothing", FSKKSubStanceEntity.class, handler);
        FSDas.getInstance().get(base + "/kk/videoplay?id=none", FSVideoPlayEntity.class, handler);
        waitFor("both failures", () -> failures.size() == 2);
        String both = String.join("\n", failures);
        // Both lines must start with "true", so each failure reached the main thread, and the
        // messages must include the 404 and the unknown-video text.
        assertTrue(both, both.matches("(?s)true .*\ntrue .*") && both.contains("HTTP 404") && both.contains("no video none"));
        // A string that is not an address makes get throw FSDasException right away, before any
        // handler call.
        assertThrows(FSDasException.class, () -> FSDas.getInstance().get("no address", FSVideoPlayEntity.class, handler));
    }

    @Test
    public void anAnswerWithoutVideosEndsTheFetch() throws Exception {
        setWifi(true);
        // Code 0 with an empty contents array is a successful answer that holds no video.
        serve(request -> "{\"code\":0,\"contents\":[]}");
        launch();
        waitFor("card 0's answer", () -> !(Boolean) get(ItemCard.class, card(0), "firstRequest"));
        assertNull(card(0).getVideo());
    }

    @Test
    public void aFailedOrLatePlayAddressLeavesTheCardWithoutAVideo() throws Exception {
        setWifi(true);
        AtomicInteger videos = new AtomicInteger();
        AtomicInteger playlists = new AtomicInteger();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch dismissed = new CountDownLatch(1);
        // Routing: wonderful requests for index 0 get "v1" on the first call, "v2" on the second
        // and 404 from the third on, other indexes always 404; videoplay always points at
        // /playlist; the first playlist request gets 404 and the second blocks until released.
        serve(request -> {
            if (request.startsWith("/psm/wonderful")) {
                return request.contains("index=0") && videos.incrementAndGet() < 3
                        ? "{\"code\":0,\"contents\":[{\"id\":\"v" + videos + "\"}]}" : "{\"code\":404}";
            }
            if (request.startsWith("/kk/videoplay")) {
                return "{\"code\":0,\"mp4\":[{\"http\":\"" + base + "/playlist\"}]}";
            }
            if (playlists.incrementAndGet() == 1) {
                return "{\"code\":404}";
            }
            asked.countDown();
            // Blocking here keeps the second playlist answer pending while the test dismisses the
            // card.
            dismissed.await();
            return "{\"code\":0,\"playlist\":[{\"url\":\"" + base + "/video\"}]}";
        });
        MainActivity activity = launch();
        // The first video's playlist fails: the card drops it and fetches another when Wi-Fi returns.
        waitFor("the failure's toast", () -> app.getString(R.string.null_download_address).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(card(0).getVideo());
        setWifi(false);
        setWifi(true);
        // The second is dismissed while its playlist is pending; the late answer is dropped.
        waitFor("the second playlist request", () -> asked.getCount() == 0);
        uninterest(activity);
        dismissed.countDown();
        // The third wonderful request shows the dismissal led to a new fetch; it answers 404, so
        // the card stays empty.
        waitFor("the third request", () -> videos.get() == 3);
        // The pause and idle give the released playlist answer time to arrive and reach the main
        // thread; no record for v2 then shows it was dropped.
        Thread.sleep(300);
        idle();
        assertNull(card(0).getVideo());
        assertNull(FSLocal.getInstance().getKKDownloadByVideoId("v2"));
    }

    @Test
    public void aNewVideoForgetsTheUsersPause() throws Exception {
        setWifi(true);
        startServer(6, 6000, 1000);
        MainActivity activity = launch();
        waitFor("card 0 downloading", () -> downloading(0));
        // Clicking the ring pauses card 0's download before its video is dismissed.
        view(0, R.id.progress).performClick();
        String paused = card(0).getVideo().getId();
        uninterest(activity);
        // Waits for a different video id whose download runs at status 2 despite the earlier
        // pause.
        waitFor("card 0's next video downloading", () -> downloading(0) && !paused.equals(card(0).getVideo().getId()));
        // One click on the new download pauses it to status 3, so it was treated as running and
        // the old pause was not carried over.
        view(0, R.id.progress).performClick();
        assertEquals(3, status(0));
    }

    @Test
    public void theRingAndTheNetworkPauseAndResume() throws Exception {
        setWifi(true);
        startServer(5, 6000, 1000);
        launch();
        waitFor("cards 0 and 1 downloading", () -> downloading(0) && downloading(1));
        CircleProgress ring = (CircleProgress) view(1, R.id.progress);
        // Pausing through the ring changes its text and the status to 3 at once, without any
        // waitFor.
        ring.performClick();
        assertEquals(app.getString(R.string.pause), ring.getText());
        assertEquals(3, status(1));
        // After a short settle, the partial file's length must not change over another 500 ms, so
        // no bytes are written while paused.
        Thread.sleep(300);
        File paused = new File(record(1).getSavePath());
        long length = paused.length();
        Thread.sleep(500);
        assertEquals(length, paused.length());

        // Losing Wi-Fi shows net_error, moves card 0 to status 3 and shows its wireless icon; a
        // ring click then only toasts cannot_download.
        setWifi(false);
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, status(0));
        assertEquals(View.VISIBLE, view(0, R.id.iv_wireless).getVisibility());
        ring.performClick();
        assertEquals(app.getString(R.string.cannot_download), ShadowToast.getTextOfLatestToast());

        setWifi(true);
        // With Wi-Fi back, card 0 resumes on its own while card 1 stays at 3 until its ring is
        // clicked again, so a user pause outlives the network's return.
        waitFor("card 0's download", () -> status(0) == 5);
        assertEquals(3, status(1));
        ring.performClick();
        waitFor("card 1's download", () -> status(1) == 5);
        // The finished file must equal the full served content for card 1's video.
        assertArrayEquals(served(card(1).getVideo().getId(), 6000), Files.readAllBytes(paused.toPath()));

        // Another Wi-Fi cycle after completion leaves card 0 showing play with the ring gone, so a
        // finished download is not restarted.
        setWifi(false);
        setWifi(true);
        assertEquals(View.VISIBLE, view(0, R.id.iv_play).getVisibility());
        assertEquals(View.GONE, view(0, R.id.progress).getVisibility());
    }

    @Test
    public void theNextStartResumesAnUnfinishedDownloadFromItsBytes() throws Exception {
        setWifi(true);
        startServer(5, 5000, 0);
        // Slot 0 gets a 2000-byte file of zeros and a status 3 record; slot 1 gets a status 3
        // record whose file does not exist.
        String media = FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA);
        File partial = new File(media, "video1.mp4");
        Files.write(partial.toPath(), new byte[2000]);
        String address = "http://localhost:" + server.getPort() + "/video/";
        stored("video1", 0, partial, 3, address + "video1.mp4");
        stored("gone", 1, new File(media, "gone.mp4"), 3, address + "gone.mp4");
        launch();
        // The existing file must finish at status 5 and the missing one must end at status 4.
        waitFor("the resumed download and the failed one", () -> status(0) == 5 && status(1) == 4
                && view(0, R.id.iv_play).getVisibility() == View.VISIBLE);
        // The first 2000 bytes must stay zero while the rest matches the served content, which
        // shows the download continued from the file's current length.
        byte[] expected = served("video1", 5000);
        Arrays.fill(expected, 0, 2000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(partial.toPath()));
    }
}
