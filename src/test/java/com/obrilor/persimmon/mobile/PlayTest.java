/*
 * Covers playing a stored video in LocalPlayActivity and how the main screen reacts to its result.
 * stored() puts a finished record for "old" at slot 0 before launch, so card 0 shows play at once;
 * clickPlay captures the activity started for result. play() starts that activity directly with a
 * 100-second media entry and advances the main looper to a chosen position, and back() returns the
 * shadow holding the result. Feeding that result to receiveResult drives the after-play overlay
 * with its countdown, keep and replay.
 */
package com.obrilor.persimmon.mobile;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obrilor.persimmon.mobile.view.LocalPlayActivity;
import com.obrilor.persimmon.mobile.view.MainActivity;
import com.obrilor.persimmon.play.FSAppPlayer;
import com.obrilor.persimmon.play.FSPlayerView;
import com.obrilor.video.config.FSDirMgmt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayTest extends AppTestBase {

    /**
     * The empty media file behind slot 0, created by stored() and checked for deletion later.
     */
    private File file;

    /** Slot 0 holds a finished video, as a previous run leaves it. */
    private MainActivity stored() throws Exception {
        file = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA), "old.mp4");
        assertTrue(file.createNewFile());
        stored("old", 0, file, 5, "http://localhost/old");
        return launch();
    }

    private View view(int id) throws Exception {
        return card(0).findViewById(id);
    }

    private ShadowActivity.IntentForResult clickPlay(MainActivity main) throws Exception {
        view(R.id.iv_play).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Registers the path with ShadowMediaPlayer as 100000 ms long with no preparation delay, waits
     * until the player reports a duration, then advances the looper by ms to set the playback
     * position.
     */
    private LocalPlayActivity play(Intent intent, String path, long ms) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100000, 0));
        LocalPlayActivity activity = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        waitFor("playing", () -> player(activity).getDuration() > 0);
        run(ms);
        return activity;
    }

    private static FSAppPlayer player(LocalPlayActivity activity) {
        return ((FSPlayerView) activity.findViewById(R.id.local_player_view)).getPlayer();
    }

    private static ShadowActivity back(LocalPlayActivity activity) {
        activity.onBackPressed();
        return shadowOf(activity);
    }

    /**
     * Moves the main looper's clock forward by ms without real waiting.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds the same extras clickPlay produces: from_type 2 and the file path under rwa_data.
     */
    private Intent scan(String path) {
        return new Intent().putExtra("from_type", 2).putExtra("rwa_data", path);
    }

    private void overlay(MainActivity main) throws Exception {
        // Delivers result code 200 with showDelete true without running the player, which must
        // bring up the overlay.
        shadowOf(main).receiveResult(clickPlay(main).intent, 200, new Intent().putExtra("showDelete", true));
        idle();
        assertEquals(View.VISIBLE, view(R.id.playAfterLayout).getVisibility());
    }

    @Test
    public void playResultAndCountdownReplaceTheVideo() throws Exception {
        startServer(5, 1000, 0);
        setWifi(true);
        MainActivity main = stored();
        assertEquals(View.VISIBLE, view(R.id.iv_play).getVisibility());
        ShadowActivity.IntentForResult started = clickPlay(main);
        // Masking to the low 16 bits leaves the request code 100 when higher bits are set on it.
        assertEquals(100, started.requestCode & 0xffff);
        assertEquals(LocalPlayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(file.getPath(), started.intent.getStringExtra("rwa_data"));
        assertEquals(2, started.intent.getIntExtra("from_type", 0));

        // 75000 of 100000 ms played is past the threshold, so the returned result brings up the
        // overlay.
        ShadowActivity player = back(play(started.intent, file.getPath(), 75000));
        shadowOf(main).receiveResult(started.intent, player.getResultCode(), player.getResultIntent());
        idle();
        assertEquals(View.VISIBLE, view(R.id.playAfterLayout).getVisibility());

        // Ten seconds without a choice delete the file, and a new video is then fetched for the
        // card.
        run(10000);
        assertFalse(file.exists());
        waitFor("a new video", () -> card(0).getVideo() != null && !"old".equals(card(0).getVideo().getId()));
    }

    @Test
    public void keepAndReplay() throws Exception {
        MainActivity main = stored();
        overlay(main);
        // Keep hides the overlay; after ten seconds the old video and its file are still there.
        view(R.id.bt_keep).performClick();
        run(10000);
        assertEquals(View.GONE, view(R.id.playAfterLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_play).getVisibility());
        assertEquals("old", card(0).getVideo().getId());
        assertTrue(file.exists());

        overlay(main);
        // Replay hides the overlay and starts the player again for the same file.
        view(R.id.bt_replay).performClick();
        assertEquals(View.GONE, view(R.id.playAfterLayout).getVisibility());
        assertEquals(file.getPath(), shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("rwa_data"));
    }

    @Test
    public void showDeleteOnlyPastSeventyPercent() throws Exception {
        String path = temp.newFile().getPath();
        // 71000 ms is 71 percent and sets showDelete; 70000 is exactly 70 percent and clears it,
        // so only positions strictly past seventy percent count; the opposite defaults make a
        // missing extra fail both checks.
        assertTrue(back(play(scan(path), path, 71000)).getResultIntent().getBooleanExtra("showDelete", false));
        assertFalse(back(play(scan(path), path, 70000)).getResultIntent().getBooleanExtra("showDelete", true));
    }

    @Test
    public void viewIntentPlaysTheFile() throws Exception {
        File video = temp.newFile("clip.mp4");
        // An ACTION_VIEW intent with a file URI must start playback, read from the private
        // mPlayer, and keep the activity open.
        LocalPlayActivity activity = play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)), video.getPath(), 1000);
        assertTrue(((MediaPlayer) get(FSAppPlayer.class, player(activity), "mPlayer")).isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noDataFinishes() {
        // An intent without data makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(LocalPlayActivity.class, new Intent()).setup().get().isFinishing());
    }
}
