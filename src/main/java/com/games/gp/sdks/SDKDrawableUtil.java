/*
 * Loads images by path through JarResLoader and turns them into drawables fitted to the screen
 * density. Bitmaps and nine-patch drawables sit in two maps of weak references, so the collector
 * may reclaim them and the next request for that path reloads. A single shared instance keeps the
 * context given when it was first created.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class SDKDrawableUtil {
    private static SDKDrawableUtil instance = null;
    private Context mContext = null;
    /**
     * Shared by both getDrawable overloads, and the cached bitmap is the unscaled original in
     * both.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmaps = new HashMap();
    private final HashMap<String, WeakReference<Drawable>> nineDrawables = new HashMap();

    private SDKDrawableUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static SDKDrawableUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDrawableUtil(context);
        }

        return instance;
    }

    public Drawable getDrawable(String path) {
        WeakReference draw;
        if (this.bitmaps.get(path) != null && this.bitmaps.get(path).get() != null) {
            draw = this.bitmaps.get(path);
        } else {
            // If loading gives null, an empty reference is stored, so this call returns null and
            // the next call tries to load again.
            Bitmap bitmap = JarResLoader.getBitmap(this.mContext, path);
            draw = new WeakReference(bitmap);
            this.bitmaps.put(path, draw);
        }

        Bitmap bit = (Bitmap)draw.get();
        BitmapDrawable drawable = null;
        if (bit == null) {
            drawable = null;
        } else {
            drawable = new BitmapDrawable(bit);
            drawable.setTargetDensity(getTargetDensity(this.mContext));
        }

        return drawable;
    }

    public Drawable getDrawable(String path, float scale) {
        WeakReference draw;
        if (this.bitmaps.get(path) != null && this.bitmaps.get(path).get() != null) {
            draw = this.bitmaps.get(path);
        } else {
            Bitmap bitmap = JarResLoader.getBitmap(this.mContext, path);
            draw = new WeakReference(bitmap);
            this.bitmaps.put(path, draw);
        }

        Bitmap bit = (Bitmap)draw.get();
        BitmapDrawable drawable = null;
        if (bit == null) {
            drawable = null;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Makes a new bitmap on each call. For example, scale 0.5 turns 200x100 into 100x50,
            // and the filter flag smooths the result.
            Bitmap resizeBmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
            drawable = new BitmapDrawable(resizeBmp);
            drawable.setTargetDensity(getTargetDensity(this.mContext));
        }

        return drawable;
    }

    /**
     * A null input comes back as null; otherwise a scaled copy is returned.
     */
    public Bitmap getBitmap(Bitmap bit, float scale) {
        Bitmap result = bit;
        if (bit != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            result = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }

        return result;
    }

    public Drawable getNineDrawable(String path) {
        WeakReference draw;
        if (this.nineDrawables.get(path) != null && this.nineDrawables.get(path).get() != null) {
            draw = this.nineDrawables.get(path);
        } else {
            Bitmap bitmap = JarResLoader.getBitmap(this.mContext, path);
            // The nine-patch chunk is read from the decoded bitmap, and the empty Rect gives zero
            // padding.
            byte[] ninePatchChunk = bitmap.getNinePatchChunk();
            NinePatchDrawable patchy = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
            draw = new WeakReference(patchy);
            this.nineDrawables.put(path, draw);
        }

        return (Drawable)draw.get();
    }

    public void fit(BitmapDrawable draw) {
        draw.setTargetDensity(getTargetDensity(this.mContext));
    }

    /**
     * Medium density falls through after subtracting 40, so 160 dpi gives 120, while any other
     * value, such as 480, is returned unchanged.
     */
    private static int getTargetDensity(Context ctx) {
        int density = getCurrentDensity(ctx);
        switch(density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                density -= 40;
            default:
                return density;
        }
    }

    private static int getCurrentDensity(Context ctx) {
        return ctx.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }
}
