/*
 * Checks that the main screen's pager and indicator follow each other both ways, and that
 * destroying the screen leaves no observers registered with DownloadManager or FSNetMonitor.
 * Indicator views are looked up by name through getIdentifier because their ids are formed from
 * the cell number.
 */
package com.obrilor.persimmon.mobile;

import android.view.View;

import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.mobile.view.MainActivity;
import com.obrilor.video.net.FSNetMonitor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTestBase {

    /**
     * Visibility of one indicator cell's focus marker, e.g. cell 2 looks up
     * "iv_indicator_focus_2".
     */
    private static int focus(MainActivity activity, int cell) {
        return activity.findViewById(app(activity, "iv_indicator_focus_" + cell)).getVisibility();
    }

    private static int app(MainActivity activity, String id) {
        return activity.getResources().getIdentifier(id, "id", activity.getPackageName());
    }

    @Test
    public void pagerAndIndicatorFollowEachOther() {
        MainActivity activity = launch();
        assertEquals(5, pager(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, focus(activity, 0));

        pager(activity).setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, focus(activity, 2));
        assertEquals(View.INVISIBLE, focus(activity, 0));

        activity.findViewById(app(activity, "indicator_3")).performClick();
        idle();
        assertEquals(3, pager(activity).getCurrentItem());
        assertEquals(View.VISIBLE, focus(activity, 3));
        assertEquals(View.INVISIBLE, focus(activity, 2));
    }

    @Test
    public void theDestroyedScreenReleasesItsCards() throws Exception {
        // Runs a full lifecycle down to destroy; both singletons' mObservers lists, read by
        // reflection, must then be empty, so every card unregistered itself.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(0, ((List<?>) get(DownloadManager.class, DownloadManager.getInstance(), "mObservers")).size());
        assertEquals(0, ((List<?>) get(FSNetMonitor.class, FSNetMonitor.getInstance(), "mObservers")).size());
    }
}
