/*
 * Brings the app's singleton services up in a fixed order and releases some of them again. init
 * starts config first, then builds the udid from the app type, config channel id and device
 * identifiers. It then starts the remaining services in sequence, runs the upgrade step, starts
 * the reporter, refreshes config and preferences, uploads logs and dumps, and cleans directories
 * last. destory releases apk, local storage and ad, then flushes the logger.
 */
package com.obrilor.video.init;

import android.content.Context;

import com.obrilor.video.ad.FSAd;
import com.obrilor.video.apk.FSApk;
import com.obrilor.video.cache.FSCache;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.cookie.FSCookie;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.exception.FSDump;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.logger.FSLogger;
import com.obrilor.video.report.FSReporter;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.task.FSTimer;
import com.obrilor.video.upgrade.FSUpgrade;
import com.obrilor.video.util.FSDevice;

public class FSPersimmonInit {
    
    /**
     * The application context is handed on to most services, and appInfo supplies the app type and
     * version.
     */
    public static void init(Context applicationContext, FSAppInfo appInfo) {
        
        //1.config
        FSConfig.getInstance().init(applicationContext);

        //2.udid
        int channelid = FSConfig.getInstance().getInt(FSConfig.ConfigID.CHANNEL_ID, 0);
        // The channel id is read right after FSConfig.init and defaults to 0 when absent. The same
        // setting is later passed to FSApp as a string.
        FSUdid.Args args = new FSUdid.Args(
                appInfo.getAppType(),
                channelid,
                FSDevice.Wifi.getMacAddress(applicationContext),
                FSDevice.Dev.getDeviceID(applicationContext),
                FSDevice.OS.getAndroidID(applicationContext));
        // FSUdid is set up before FSApp because FSApp's setup below reads its value through
        // FSUdid.get().
        FSUdid.getInstance().init(applicationContext, args);

        //3.executor
        FSExecutor.getInstance().init();

        //4.timer
        FSTimer.getInstance().init();

        //5.preference
        FSPreference.getInstance().init(applicationContext);

        //6.app
        FSApp.getInstance().init(
                applicationContext, 
                appInfo.getAppType().getName(),
                appInfo.getVersion(),
                FSUdid.getInstance().get(),
                FSConfig.getInstance().getString(FSConfig.ConfigID.CHANNEL_ID));
        
        //7.folder
        FSDirMgmt.getInstance().init(applicationContext, appInfo.getAppType());
        
        //8.logger
        FSLogger.getInstance().init();

        //9.dump
        FSDump.getInstance().init(applicationContext);

        //10.cache
        FSCache.getInstance().init(applicationContext);
        
        //11.das
        FSDas.getInstance().init(applicationContext);

        //12.local
        FSLocal.getInstance().init(applicationContext);

        //13.cookie
        FSCookie.getInstance().init(null);

        //14.apk
        FSApk.getInstance().init(applicationContext, FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.AD_APK));

        //upgrade
        FSUpgrade.upgrade();
        
        //reporter
        FSReporter.getInstance().init();
        
        //update config
        FSConfig.getInstance().update();

        //update preference
        FSPreference.getInstance().update();
        
        //upload logger
        FSLogger.getInstance().upload();

        //upload dump
        FSDump.getInstance().upload();

        //clean dir
        FSDirMgmt.getInstance().clean();

    }
  
    /**
     * Calls four services only: FSAd is destroyed here although init does not start it, and the
     * logger is flushed after the other three are destroyed.
     */
    public static void destory() {
        FSApk.getInstance().destroy();
        FSLocal.getInstance().destroy();
        FSAd.getInstance().destroy();
        FSLogger.getInstance().flush();
    }
    
}
