package com.obrilor.persimmon.mobile;

import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.init.FSAppInfo;
import com.obrilor.video.init.FSPersimmonInit;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.logger.FSLogcat;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends AppTestBase {

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static File root() {
        return new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT));
    }

    static File media(String name) throws Exception {
        File file = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void startRunsEveryStep() throws Exception {
        for (FSDirMgmt.WorkDir dir : FSDirMgmt.WorkDir.values()) {
            assertTrue(dir.name(), new File(FSDirMgmt.getInstance().getPath(dir)).isDirectory());
        }
        assertTrue(new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA)).isDirectory());
        String udid = FSUdid.getInstance().get();
        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, app.getSharedPreferences("fs_udid", 0).getString("udid", null));
        assertTrue(read(new File(root(), "p2p_report.log")).contains("Application startup success"));
        assertTrue(read(new File(app.getFilesDir(), "analytics_events.log")).contains("\t1001\tinit\t"));
    }

    @Test
    public void nextStartDeletesFilesAndRecordsOfNoStoredVideo() throws Exception {
        File kept = media("kept.mp4");
        File stale = media("stale.mp4");
        File orphan = media("orphan.mp4");
        stored("kept", 0, kept, 5, "http://localhost/kept");
        record("stale", stale, 5, "http://localhost/stale");

        app.onCreate();

        assertTrue(kept.exists());
        assertFalse(stale.exists());
        assertFalse(orphan.exists());
        assertNotNull(FSLocal.getInstance().getKKDownloadByVideoId("kept"));
        assertNull(FSLocal.getInstance().getKKDownloadByVideoId("stale"));
    }

    @Test
    public void destoryFlushesTheLogAndTheNextStartHandsItAndDumpsOn() throws Exception {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        FSLogcat.i("StartUpTest", "last words");
        FSPersimmonInit.destory();
        File log = new File(root(), "fs.log");
        assertTrue(read(log).contains("last words"));

        FSPersimmonInit.init(app, new FSAppInfo(FSAppType.PERSIMMON, "0.1.0.1"));

        assertEquals(0, log.length());
        String report = read(new File(root(), "p2p_report.log"));
        assertEquals(2, report.split("last words", -1).length - 1);
        assertTrue(report.contains("RuntimeException: boom"));
        assertEquals(0, root().list((dir, name) -> name.startsWith("dump_")).length);
    }
}
