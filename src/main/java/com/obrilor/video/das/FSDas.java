/*
 * Builds request addresses from the SERVER_URL setting, fetches them on FSExecutor's thread,
 * parses the body with Gson and posts the outcome to the main looper. init must run first, because
 * every result is posted through the Handler it creates. Address errors throw at once from get.
 * Network, parse and server-code failures arrive later through onFailed.
 */
package com.obrilor.video.das;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.exception.FSDasException;
import com.obrilor.video.task.FSExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The server access: a GET off the main thread, its JSON parsed into the entity class, and the
 * handler called on the main thread. The server's address is the SERVER_URL setting.
 */
public class FSDas {
    /**
     * Applies to the connect and to each read, so a slow server can take 15 s to connect and
     * another 15 s per stalled read.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static FSDas instance;
    private final Gson mGson = new Gson();
    private Handler mHandler;

    public static synchronized FSDas getInstance() {
        if (instance == null) {
            instance = new FSDas();
        }
        return instance;
    }

    public void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void get(FSDasReq req, FSHttpParams params, FSHandler handler) throws FSDasException {
        String server = FSConfig.getInstance().getString(FSConfig.ConfigID.SERVER_URL);
        // An empty or unset setting throws before anything is queued, so no callback runs.
        if (TextUtils.isEmpty(server)) {
            throw new FSDasException("no server address is set");
        }
        get(server.replaceAll("/+$", "") + "/" + req.getPath() + "?" + params.toQuery(), req.getEntityClass(), handler);
    }

    public void get(String url, final Class entityClass, final FSHandler handler) throws FSDasException {
        final URL address;
        try {
            // Only the address syntax is checked here; the connection is opened later on the
            // executor.
            address = new URL(url);
        } catch (MalformedURLException e) {
            throw new FSDasException("bad address " + url + ": " + e.getMessage());
        }
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson answers null for an empty body, and the next check reports that as an
                    // empty answer.
                    Object entity = mGson.fromJson(fetch(address), entityClass);
                    if (entity == null) {
                        failed(handler, "empty answer from " + address);
                    } else if (entity instanceof FSBaseEntity && ((FSBaseEntity) entity).getCode() != 0) {
                        // Only entities extending FSBaseEntity are checked; a code missing from
                        // the JSON stays 0 and counts as success.
                        FSBaseEntity base = (FSBaseEntity) entity;
                        failed(handler, "error " + base.getCode() + " from " + address + ": " + base.getMsg());
                    } else {
                        succeeded(handler, entity);
                    }
                } catch (Exception e) {
                    // Any failure, including a non-200 status or malformed JSON, becomes a single
                    // onFailed message that names the address.
                    failed(handler, address + ": " + e);
                }
            }
        });
    }

    private String fetch(URL address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) address.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request; any status but 200 throws, so a 204 or 206 fails
            // too.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when reading throws.
            conn.disconnect();
        }
    }

    private void succeeded(final FSHandler handler, final Object entity) {
        // Posting to the main looper means onSuccess and onFailed never run on the executor's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(new FSHandler.SResp(entity));
            }
        });
    }

    private void failed(final FSHandler handler, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailed(new FSHandler.EResp(msg));
            }
        });
    }
}
