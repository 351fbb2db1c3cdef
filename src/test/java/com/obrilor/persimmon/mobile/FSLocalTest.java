/*
 * Exercises FSLocal's SQLite storage without launching any screen: videos kept per slot, download
 * records, favorites, and what each call returns once its tables are gone. The package-visible
 * static builders make entities with fixed fields so reads can be compared to exact values. A
 * download record's lifetime is tied to the stored video of the same id, which the cleanup test
 * checks in two steps.
 */
package com.obrilor.persimmon.mobile;

import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.local.FSLocal;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FSLocalTest extends AppTestBase {

    /**
     * Builds a video named "name of " plus its id, of size 4096, placed at the given slot index.
     */
    static FSKKSubStanceEntity.KKVideo video(String id, int index) {
        FSKKSubStanceEntity.KKVideo video = new FSKKSubStanceEntity.KKVideo();
        video.setId(id);
        video.setName("name of " + id);
        video.setDuration("00:07");
        video.setSize(4096);
        video.setIndex(index);
        return video;
    }

    /**
     * The save path is built from the id, e.g. "v1" gives "/media/v1.mp4", which the path checks
     * below rely on.
     */
    static FSKKDownloadEntity download(String videoId) {
        FSKKDownloadEntity entity = new FSKKDownloadEntity();
        entity.setVideoId(videoId);
        entity.setSavePath("/media/" + videoId + ".mp4");
        entity.setDownloadUrls(Arrays.asList("http://a/1", "http://a/2"));
        return entity;
    }

    @Test
    public void videoStoredForASlotIsReadBackUntilDeleted() {
        FSLocal.getInstance().addPSMVideo(video("v2", 2));
        FSKKSubStanceEntity.KKVideo read = FSLocal.getInstance().getPSMVideoByIndex(2);
        assertEquals("name of v2", read.getName());
        assertEquals(4096, read.getSize());
        // Slots are independent: slot 1, never written, reads back null.
        assertNull(FSLocal.getInstance().getPSMVideoByIndex(1));

        FSLocal.getInstance().deletePSMVideoByIndex(2);
        assertNull(FSLocal.getInstance().getPSMVideoByIndex(2));
    }

    @Test
    public void downloadRecordLivesWhileItsVideoIsStored() {
        FSLocal local = FSLocal.getInstance();
        local.addPSMVideo(video("v1", 1));
        FSKKDownloadEntity entity = download("v1");
        long id = local.addKKDownlod(entity);
        assertTrue(local.existFSKKDownloadEntity("v1"));
        assertTrue(local.existKKDownloadByPath("/media/v1.mp4"));
        // Path lookup is exact; the same path without its extension is not found.
        assertFalse(local.existKKDownloadByPath("/media/v1"));

        entity.setStatus(5);
        entity.setCurSize(300);
        entity.setTotalSize(300);
        local.updateKKDownlod(entity);
        FSKKDownloadEntity read = local.getKKDownloadByVideoId("v1");
        assertEquals(id, read.getId());
        assertEquals(5, read.getStatus());
        // The read-back percent is 100 although only curSize and totalSize, both 300, were set.
        assertEquals(100, read.getPercent());
        assertEquals(entity.getDownloadUrls(), read.getDownloadUrls());

        // Cleanup keeps the record while video v1 is still stored at slot 1; once that slot is
        // deleted, the same cleanup removes it.
        local.deleteKKDownloadUslessRecords();
        assertEquals(1, local.getKKDownloads().size());
        local.deletePSMVideoByIndex(1);
        local.deleteKKDownloadUslessRecords();
        assertFalse(local.existFSKKDownloadEntity("v1"));
    }

    @Test
    public void favoriteIsSavedOnceFoundAndDeleted() {
        FSLocal.getInstance().saveKKFavorite(video("f", 0));
        // A second save of the same id goes through without error.
        FSLocal.getInstance().saveKKFavorite(video("f", 0));
        assertTrue(FSLocal.getInstance().existKKFavorite("f"));
        assertFalse(FSLocal.getInstance().existKKFavorite("g"));

        FSLocal.getInstance().deleteKKFavorite("f");
        assertFalse(FSLocal.getInstance().existKKFavorite("f"));
    }

    @Test
    public void aFailingTableAnswersEmpty() {
        // Drops the three tables under the app's database so every later FSLocal call runs into an
        // SQL error.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("obrilor.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("drop table fs_psm_video");
        db.execSQL("drop table fs_kk_download");
        db.execSQL("drop table fs_kk_favorite");
        db.close();

        // Each call must absorb the error: reads give null, false or an empty list, and
        // addKKDownlod gives -1.
        FSLocal local = FSLocal.getInstance();
        local.addPSMVideo(video("v", 0));
        assertNull(local.getPSMVideoByIndex(0));
        assertEquals(-1, local.addKKDownlod(download("v")));
        assertTrue(local.getKKDownloads().isEmpty());
        assertFalse(local.existFSKKDownloadEntity("v"));
        assertFalse(local.existKKDownloadByPath("/media/v.mp4"));
        local.saveKKFavorite(video("v", 0));
        assertFalse(local.existKKFavorite("v"));
    }
}
