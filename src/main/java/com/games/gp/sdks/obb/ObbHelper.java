package com.games.gp.sdks.obb;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;
import com.google.android.vending.expansion.downloader.Helpers;

public class ObbHelper {
    public static XAPKFile[] xAPKS = null;

    /**
     * Rebuilds the static xAPKS array on every call, so it always describes one main expansion
     * file tied to the current version code and the given size.
     */
    public static boolean validObbFiles(long oblSize, Activity activity) {
        xAPKS = new XAPKFile[]{
                new XAPKFile(
                        true, // main or patch
                        Utils.getVersionCode(activity),
                        oblSize // the size in bytes of the file
                )
        };

        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
            // Any expected file that is absent or not exactly the given byte size makes the whole
            // check fail.
            if (!Helpers.doesFileExist(activity, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
    }

    public static void downloadObbFile(Action<Boolean> cb) {
        // Stored in a static field so the downloader activity can report back; a second call
        // before it finishes replaces the earlier callback.
        SampleDownloaderActivity.mDownloadResultCB = cb;
        Intent i = new Intent(GlobalHelper.getmCurrentActivity(), SampleDownloaderActivity.class);
        GlobalHelper.getmCurrentActivity().startActivity(i);
    }
}
