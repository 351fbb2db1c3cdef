/*
 * Configures the shared ImageLoader so that every display uses the same placeholder for loading,
 * for an empty URI and for a failure. Images are cached both in memory and on disk. init must run
 * before displayStill, because ImageLoader refuses to display before it has been configured.
 */
package com.obrilor.persimmon.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrilor.persimmon.mobile.R;

import java.io.File;

/**
 * Universal Image Loader with its disk cache in the given folder; a still shows
 * video_still_background until it has loaded.
 */
public class FSImageLoader {

    public static void init(Context context, String cacheDir) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_still_background)
                .showImageForEmptyUri(R.drawable.video_still_background)
                .showImageOnFail(R.drawable.video_still_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(cacheDir)))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayStill(String url, ImageView imageView) {
        // Uses the default options set in init.
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
