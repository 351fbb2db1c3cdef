/*
 * Sets up the shared app modules once per process: the core library with app type and version
 * name, the image loader with its cache directory, the network monitor, the transfer service with
 * device network details, the download manager, then a log sink and the analytics module. The
 * static isInit flag guards the whole sequence, so later calls do nothing. It is set only after
 * every step has returned, so a step that throws leaves it false and a later call runs the
 * sequence again.
 */
package com.obrilor.persimmon.mobile;

import android.content.Context;

import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.util.FSAppInformation;
import com.obrilor.persimmon.util.FSImageLoader;
import com.obrilor.persimmon.util.FSUMeng;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.init.FSAppInfo;
import com.obrilor.video.init.FSPersimmonInit;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.logger.FSLogger;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.util.FSDevice;

public class PersimmonInit {

    private static final String TAG = "PersimmonInit";

    private static boolean isInit = false;

    public static void init(Context mContext) {
        if (!isInit) {
            FSLogcat.d(TAG, "initialize modules start.");
            FSPersimmonInit.init(mContext, new FSAppInfo(FSAppType.PERSIMMON, FSAppInformation.getVersionName(mContext)));
            FSImageLoader.init(mContext, FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.CACHE_IMG) + "/aimg");
            FSNetMonitor.getInstance().init(mContext);
            Transfer.TransferInitParam transferParam = new Transfer.TransferInitParam();
            transferParam.ip = FSDevice.Wifi.getIPAddress(mContext);
            transferParam.mac = FSDevice.Wifi.getMacAddress(mContext);
            transferParam.version = FSAppInformation.getVersionName(mContext);
            // Transfer gets the work root and the media directory, the same media path the
            // application scans when it removes unrecorded files; transferParam must be filled in
            // before this call.
            Transfer.getInstance().init(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT),
                    FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA), 3, mContext, transferParam);
            DownloadManager.getInstance().init(mContext);
            // Registered after Transfer.init because every log line this sink receives is
            // forwarded to Transfer.
            FSLogger.getInstance().addLogTransmit(LogTransmiter.getInstance());
            FSUMeng.getInstance().init(mContext);
            isInit = true;
        }
    }

    /**
     * Log sink singleton that hands each log string to Transfer.p2pReport; any Exception from
     * reporting is caught and dropped, so it does not reach the logger.
     */
    public static class LogTransmiter implements FSLogger.LogTransmit {

        private static LogTransmiter instance = new LogTransmiter();

        public static LogTransmiter getInstance() {
            return instance;
        }

        @Override
        public void transmit(String s) {
            try {
                Transfer.getInstance().p2pReport(s);
            } catch (Exception e) {
            }
        }
    }
}
