/*
 * Stand-in for the maker's P2P transfer engine, which is outside code and not rebuilt here. It
 * keeps its folders and parameters, and p2pReport appends each report to p2p_report.log in its
 * root folder.
 */
package com.obrilor.video.mobile.manage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Transfer {
    private static Transfer instance;

    private String mRootDir;
    private String mMediaDir;
    private TransferInitParam mParam;

    public static synchronized Transfer getInstance() {
        if (instance == null) {
            instance = new Transfer();
        }
        return instance;
    }

    public synchronized void init(String rootDir, String mediaDir, int type, Context context, TransferInitParam param) {
        mRootDir = rootDir;
        mMediaDir = mediaDir;
        mParam = param;
    }

    public synchronized void p2pReport(String report) throws IOException {
        if (mRootDir == null) {
            return;
        }
        OutputStream out = new FileOutputStream(new File(mRootDir, "p2p_report.log"), true);
        try {
            out.write((report + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static class TransferInitParam {
        public String ip;
        public String mac;
        public String version;
    }
}
