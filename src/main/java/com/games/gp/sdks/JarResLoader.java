package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads the SDK's packaged images, named by their path in the package ("assets/...").
 */
public class JarResLoader {
    private static final String ASSETS_PREFIX = "assets/";

    /**
     * Null when the image is missing or cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, String path) {
        // Any other path is not tried and gives null.
        if (!path.startsWith(ASSETS_PREFIX)) {
            return null;
        }
        try {
            // The prefix is dropped: "assets/img/a.png" is opened as "img/a.png" in the app's
            // assets.
            InputStream is = context.getAssets().open(path.substring(ASSETS_PREFIX.length()));
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.e("JarResLoader cannot load " + path);
            return null;
        }
    }
}
