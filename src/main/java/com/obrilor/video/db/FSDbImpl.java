/*
 * Hands out data-access objects for the app's tables, creating a new instance on each open call.
 * Each one is built on the writable database of the shared FSDbObrilor helper created in init.
 * destroy closes that helper, after which objects returned earlier refer to a closed database.
 */
package com.obrilor.video.db;

import android.content.Context;

/**
 * init must run before open. Until then dbObrilor is null and every open call fails.
 */
public class FSDbImpl extends FSDb {

	private FSDbObrilor dbObrilor;

	@Override
	public void init(Context context) {
		dbObrilor = new FSDbObrilor(context);
	}

	@Override
	public FSDao open(FSDao.Dao dao) {
		// Stays null for any enum constant without a case below, so callers get null rather than
		// an exception.
		FSDao dbDao = null;
		switch (dao) {
		case PUSH:
			// The first getWritableDatabase call opens the file and runs onCreate if the schema is
			// missing. Later calls return the helper's already open database, so every dao shares
			// one connection.
			dbDao = new FSPushDao(dbObrilor.getWritableDatabase());
			break;
		case DOWNLOAD:
			dbDao = new FSDownloadDao(dbObrilor.getWritableDatabase());
			break;
		case FAVORITE:
			dbDao = new FSFavoriteDao(dbObrilor.getWritableDatabase());
			break;
		case HISTORY:
			dbDao = new FSHistoryDao(dbObrilor.getWritableDatabase());
			break;
		case APP_DOWNLOAD:
			dbDao = new FSAppDownloadDao(dbObrilor.getWritableDatabase());
			break;
		case COOKIE:
			dbDao = new FSCookieDao(dbObrilor.getWritableDatabase());
			break;
		case LOCAL_VIDEO:
			dbDao = new FSLocalVideoDao(dbObrilor.getWritableDatabase());
			break;
		case LIVE_ORDER:
			dbDao = new FSLiveOrderDao(dbObrilor.getWritableDatabase());
			break;
		case CHANNEL:
			dbDao = new FSChannelDao(dbObrilor.getWritableDatabase());
			break;
		case SUBSCRIPTION:
			dbDao = new FSSubscriptionDAO(dbObrilor.getWritableDatabase());
			break;
		case KK_SUBSTANCE:
			dbDao = new FSKKSubStanceDao(dbObrilor.getWritableDatabase());
			break;
		case KK_FAVORITE:
			dbDao = new FSKKFavoriteDao(dbObrilor.getWritableDatabase());
			break;
		case KK_HISTORY:
			dbDao = new FSKKHistoryDao(dbObrilor.getWritableDatabase());
			break;
		case KK_TAG:
			dbDao = new FSKKTagDao(dbObrilor.getWritableDatabase());
			break;
		case KK_DOWNLOAD:
			dbDao = new FSKKDownloadDao(dbObrilor.getWritableDatabase());
			break;
		case PSM_VIDEO:
			dbDao = new FSPersimmonVideoDao(dbObrilor.getWritableDatabase());
			break;
		default:
			break;
		}
		return dbDao;
	}

	@Override
	public void destroy() {
		// The guard makes destroy harmless when init never ran.
		if (dbObrilor != null) {
			dbObrilor.close();
		}
	}

}
