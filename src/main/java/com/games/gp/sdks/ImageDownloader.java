package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Images from the net, kept in a file cache in the app's cache folder (one file per URL). Each
 * call decodes a new Bitmap, which the caller may recycle.
 */
public class ImageDownloader {
    private static final String CACHE_DIR = "gp_images";
    /**
     * Milliseconds, applied to connecting and to each read wait separately.
     */
    private static final int TIMEOUT = 15000;

    private File mCacheDir;

    public ImageDownloader(Context context) {
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
    }

    /**
     * The cached image, else downloaded once and cached; null on any failure, also when called
     * on the UI thread.
     */
    public Bitmap getPic(String url) {
        Bitmap bitmap = getPicWithoutDownload(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            byte[] data = download(url);
            // Decoded before saving, so a body that is not an image, or an empty one, is never
            // cached.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                saveToCache(url, data);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.e("ImageDownloader cannot get " + url + ": " + e);
            return null;
        }
    }

    /**
     * The cached image only; null when it is not cached.
     */
    public Bitmap getPicWithoutDownload(String url) {
        try {
            File file = getCacheFile(url);
            if (!file.exists()) {
                return null;
            }
            // A damaged file decodes to null, which counts as not cached.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status but 200 is a failure, and nothing is cached then.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toByteArray();
        } finally {
            // Also runs when the request or the read fails.
            conn.disconnect();
        }
    }

    /**
     * Written to a temporary file first, so a reader never sees a half-written image.
     */
    private void saveToCache(String url, byte[] data) throws Exception {
        mCacheDir.mkdirs();
        File file = getCacheFile(url);
        File tmp = File.createTempFile(file.getName(), ".tmp", mCacheDir);
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // When the rename fails, the image is not cached and the next call downloads it again.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    private File getCacheFile(String url) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        StringBuilder name = new StringBuilder();
        // The name is the MD5 of the URL as 32 hex digits. b & 0xff with %02x keeps leading zeros,
        // so byte 10 gives "0a".
        for (byte b : md.digest(url.getBytes("UTF-8"))) {
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(mCacheDir, name.toString());
    }
}
