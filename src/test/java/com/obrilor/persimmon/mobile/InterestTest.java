/*
 * Covers the main screen's interest, uninterest and share buttons, which act on the current card's
 * video. startWithVideos launches against a six-video server and waits until card 0's download
 * reaches status 5, so each button test starts from a card with a finished video; the last test
 * launches without starting a server, leaving card 0 empty. Outcomes are read from FSLocal
 * favorites and downloads, the server's like count, the interest icon's source drawable and the
 * analytics log file.
 */
package com.obrilor.persimmon.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.obrilor.persimmon.mobile.view.MainActivity;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.local.FSLocal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterestTest extends AppTestBase {
    /**
     * Set by startWithVideos or launch and read by the click and icon helpers.
     */
    private MainActivity activity;

    private FSKKSubStanceEntity.KKVideo startWithVideos() throws Exception {
        setWifi(true);
        startServer(6, 2000, 0);
        activity = launch();
        waitFor("card 0's download", () -> {
            FSKKSubStanceEntity.KKVideo video = card(0).getVideo();
            FSKKDownloadEntity download = video == null ? null : FSLocal.getInstance().getKKDownloadByVideoId(video.getId());
            return download != null && download.getStatus() == 5;
        });
        return card(0).getVideo();
    }

    /**
     * Reads, through Robolectric's shadow, which resource the interest icon's drawable was created
     * from, telling icon_interest from icon_interested.
     */
    private int interestIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_interest)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The log is read through StartUpTest.read; the checks below expect tab-separated entries such
     * as "\tinterest\t" followed by the video id.
     */
    private String events() throws Exception {
        return StartUpTest.read(new File(app.getFilesDir(), "analytics_events.log"));
    }

    @Test
    public void interestSavesOnceReportsOnceAndTheIconFollowsTheCard() throws Exception {
        FSKKSubStanceEntity.KKVideo video = startWithVideos();
        activity.findViewById(R.id.iv_interest).performClick();
        assertTrue(FSLocal.getInstance().existKKFavorite(video.getId()));
        assertEquals(R.drawable.icon_interested, interestIcon());
        assertEquals(app.getString(R.string.interest_success), ShadowToast.getTextOfLatestToast());
        // The like reaches the server asynchronously, so its count is polled instead of asserted
        // at once.
        waitFor("the like", () -> server.getLikes(video.getId()) == 1);

        // A second click must send no further like and show no second toast; the sleep and idle
        // give any such request time to show up before counting.
        activity.findViewById(R.id.iv_interest).performClick();
        Thread.sleep(500);
        idle();
        assertEquals(1, server.getLikes(video.getId()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(events().contains("\tinterest\t" + video.getId()));

        // Slot 1 shows the plain icon and slot 0 the interested one again, so the icon follows
        // each card's own favorite.
        pager(activity).setCurrentItem(1);
        idle();
        assertEquals(R.drawable.icon_interest, interestIcon());
        pager(activity).setCurrentItem(0);
        idle();
        assertEquals(R.drawable.icon_interested, interestIcon());
    }

    @Test
    public void uninterestAsksAndOnlyYesReplacesTheVideo() throws Exception {
        FSKKSubStanceEntity.KKVideo video = startWithVideos();
        activity.findViewById(R.id.iv_interest).performClick();
        FSKKDownloadEntity download = FSLocal.getInstance().getKKDownloadByVideoId(video.getId());

        activity.findViewById(R.id.iv_uninterest).performClick();
        // No leaves the video and its favorite in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(video.getId(), card(0).getVideo().getId());
        assertTrue(FSLocal.getInstance().existKKFavorite(video.getId()));

        activity.findViewById(R.id.iv_uninterest).performClick();
        // Yes replaces the video and removes its favorite, its download record and its file on
        // disk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the card and FSLocal slot 0 to hold a video again.
        waitFor("another video", () -> card(0).getVideo() != null && FSLocal.getInstance().getPSMVideoByIndex(0) != null);
        assertNotEquals(video.getId(), card(0).getVideo().getId());
        assertFalse(FSLocal.getInstance().existKKFavorite(video.getId()));
        assertNull(FSLocal.getInstance().getKKDownloadByVideoId(video.getId()));
        assertFalse(new File(download.getSavePath()).exists());
        assertTrue(events().contains("\tuninterest\t" + video.getId()));
    }

    @Test
    public void shareSendsTheNameAndLinkThroughTheChooser() throws Exception {
        FSKKSubStanceEntity.KKVideo video = startWithVideos();
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video.getName() + " " + video.getShare(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The share link points at the test server's address.
        assertTrue(video.getShare().startsWith("http://localhost:" + server.getPort()));
        assertTrue(events().contains("\tshare\t" + video.getId()));
    }

    @Test
    public void theButtonsDoNothingOnACardWithoutVideo() {
        activity = launch();
        // With no video on card 0, clicking all three must start no activity, open no dialog, show
        // no toast and leave the icon plain.
        for (int id : new int[]{R.id.iv_share, R.id.iv_interest, R.id.iv_uninterest}) {
            activity.findViewById(id).performClick();
        }
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(R.drawable.icon_interest, interestIcon());
    }
}
