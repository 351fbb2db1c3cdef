/*
 * Reads the display metrics from the given context's resources, and converts between
 * density-independent pixels, scaled pixels and physical pixels using those metrics.
 */
package com.obrilor.video.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class FSScreen {
	private static DisplayMetrics getDisplayMetrics(Context ctx) {
		return ctx.getResources().getDisplayMetrics();
	}
	
	public static float getScreenDpi(Context ctx) {
		return getDisplayMetrics(ctx).densityDpi;
	}
	
	public static float getScreenDensity(Context ctx) {
		DisplayMetrics dm = getDisplayMetrics(ctx);
		return dm.density;
	}
	
    public static int getScreenWidth(Context ctx) { 
		DisplayMetrics dm = getDisplayMetrics(ctx);
		return dm.widthPixels; 
	}
	
	public static int getScreenHeight(Context ctx) { 
		DisplayMetrics dm = getDisplayMetrics(ctx);
		return dm.heightPixels; 
	}

	public static int dip2px(Context ctx, int dip) {
		final float scale = getScreenDensity(ctx);
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel; for
        // example, 3 dip at density 1.5 gives 4.5, then 5.0, then 5.
        return (int) (dip * scale + 0.5f);
	}
	
	public static float dip2px(Context ctx, float dip) {
		final float scale = getScreenDensity(ctx);
        // Left unrounded so fractional pixels survive.
        return dip * scale;
	}

	public static int px2dip(Context ctx, float px) {
		final float scale = getScreenDensity(ctx);
        return (int) (px / scale + 0.5f);
	}

	public static float sp2px(Context ctx, float sp) {
		// Uses scaledDensity instead of density, so the user's font size setting affects the
		// result.
		float scale=ctx.getResources().getDisplayMetrics().scaledDensity;
		return (sp * scale);
	}

}
