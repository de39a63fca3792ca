/*
 * Loads a list of exit-promotion entries in the background, picks one to show when the player
 * quits, and either shows it in an ExitDialog or ends the process. Initialize must run first. It
 * stores the Context and downloader, then starts a thread that fills mPushData from the JSON
 * returned by ADNet, drops entries whose linkUrl is already installed, and prefetches images.
 * getCurPushItem chooses and caches mCurPushItem using the last shown id, which is kept in
 * SharedPreferences. canShowExit and exitGame build on that choice, RefreshData prunes entries
 * installed since loading, and OnClick opens an entry's link.
 */
package com.games.gp.sdks.exit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitPushManager {
    /**
     * Created lazily by getInstance on its first call; every caller then shares this one instance
     * and its state.
     */
    private static ExitPushManager _instance = null;
    private Context mContext = null;
    private ImageDownloader mDownloader = null;

    private ExitPushData mPushData;
    /**
     * Cache of the id stored under exit_push_last_id. It is -1 until first read, and any value of
     * 0 or below makes getLastPushItemId read the preferences again.
     */
    private int mLastPushItemId = -1;

    /**
     * Entry chosen by getCurPushItem. It is kept until RefreshData clears it because its target
     * has been installed.
     */
    private ExitPushItem mCurPushItem = null;

    private ExitPushManager() {
    }

    public static ExitPushManager getInstance() {
        if (_instance == null) {
            _instance = new ExitPushManager();
        }

        return _instance;
    }

    public void Initialize(Context context) {
        mContext = context;

        mDownloader = new ImageDownloader(mContext);

        // The network fetch and parsing run off the calling thread. mPushData is replaced with an
        // empty list first, so callers may see it empty or partly filled until this thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPushData = new ExitPushData();
                mPushData.items = new ArrayList<ExitPushItem>();

                String data = ADNet.getInstance().GetExitData();

                JSONObject jobj;
                try {
                    jobj = new JSONObject(data);
                    // Returning here leaves run entirely, so the list stays empty and the final
                    // prefetch after the try block is skipped as well.
                    if (jobj.has("data") == false) {
                        return;
                    }

                    jobj = jobj.optJSONObject("data");
                    if (jobj == null) {
                        return;
                    }

                    ExitPushItem _item;

                    if (jobj.has("images") == true) {
                        try {
                            JSONObject images = jobj.optJSONObject("images");
                            if (images != null) {
                                Iterator<String> keys = images.keys();
                                if (keys != null) {
                                    while (keys.hasNext()) {
                                        String key = keys.next();

                                        JSONObject obj = images.optJSONObject(key);
                                        // A key that is not a number leaves the id at 0. Such an
                                        // entry never beats a stored last id of 0 or more in
                                        // getCurPushItem, because 0 > 0 is false.
                                        int id = 0;
                                        try {
                                            id = Integer.parseInt(key);
                                        } catch (Exception e) {
                                        }

                                        _item = ExitPushItem.Parse(id, obj);
                                        if (_item != null && !Utils.isInstall(mContext, _item.linkUrl)) {
                                            mPushData.items.add(_item);
                                        }
                                    }
                                }
                            }

                            // Prefetches the image of whichever entry getCurPushItem picks now.
                            // The bitmap is wanted only for the download itself and is recycled at
                            // once.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ExitPushItem _item = getCurPushItem();
                                    if (_item != null) {
                                        Bitmap bitmap = mDownloader.getPic(_item.imgUrl);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (jobj.has("mores") == true) {
                        try {
                            JSONArray arr = jobj.optJSONArray("mores");

                            // Entries from mores take their array index as id (0, 1, 2 and so on)
                            // and are appended to the same items list as the images entries, so
                            // ids can repeat between the two groups.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                _item = ExitPushItem.Parse(i, obj);
                                if (_item != null && !Utils.isInstall(mContext, _item.linkUrl)) {
                                    mPushData.items.add(_item);

                                    // Each mores image is fetched right here on this thread. On a
                                    // null result, one extra thread tries it once more.
                                    Bitmap bitmap = mDownloader.getPic(_item.imgUrl);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    } else {
                                        final ExitPushItem retryItem = _item;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = mDownloader.getPic(retryItem.imgUrl);
                                                if (bitmap != null) {
                                                    bitmap.recycle();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ee) {

                }

                // Reached only when parsing did not return early. It fetches the current entry's
                // image again after both groups are added, since the pick may now differ from the
                // one made in the images thread.
                ExitPushItem itm = getCurPushItem();
                if (itm != null) {
                    Bitmap bitmap = mDownloader.getPic(itm.imgUrl);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }

    public void OnClick(ExitPushItem item) {
        String url = item.linkUrl;
        if (url.startsWith("http")) {
            Utils.callWebBrowser(mContext, url);
        } else if (url.startsWith("www")) {
            Utils.callWebBrowser(mContext, url);
        } else {
            Uri uri = Uri.parse("market://details?id=" + url);
            Utils.startIntent(mContext, uri, "com.android.vending");
        }
    }

    public void RefreshData() {
        if (mPushData == null) {
            return;
        }

        // Removes entries whose target is now installed; a cached mCurPushItem among them is
        // cleared, so the next pick is made from what is left.
        if (mPushData.items != null || mPushData.mores != null) {
            if (mPushData.items != null) {
                ArrayList<ExitPushItem> installedItems = new ArrayList<ExitPushItem>();
                for (int i = 0; i < mPushData.items.size(); i++) {
                    ExitPushItem _item = mPushData.items.get(i);
                    if (Utils.isInstall(mContext, _item.linkUrl)) {
                        installedItems.add(_item);
                    }
                }

                if (installedItems.size() > 0) {
                    mPushData.items.removeAll(installedItems);
                    if (installedItems.contains(mCurPushItem)) {
                        mCurPushItem = null;
                    }
                }
            }

            if (mPushData.mores != null) {
                ArrayList<ExitPushItem> installedMores = new ArrayList<ExitPushItem>();
                for (int i = 0; i < mPushData.mores.size(); i++) {
                    ExitPushItem _item = mPushData.mores.get(i);
                    if (Utils.isInstall(mContext, _item.linkUrl)) {
                        installedMores.add(_item);
                    }
                }

                if (installedMores.size() > 0) {
                    mPushData.mores.removeAll(installedMores);
                }
            }
        }
    }

    public int getLastPushItemId() {
        // Only a positive cached value skips the preferences; a stored 0 is read again on every
        // call.
        if (mLastPushItemId > 0) {
            return mLastPushItemId;
        } else {
            SharedPreferences sp = mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE);
            mLastPushItemId = sp.getInt("exit_push_last_id", 0);
            return mLastPushItemId;
        }
    }

    public void setLastPushItemId(int id) {
        // Only the stored preference changes here, not mLastPushItemId, so a positive value
        // already cached in this instance is still what getLastPushItemId returns.
        SharedPreferences sp = mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE);
        sp.edit().putInt("exit_push_last_id", id).apply();
    }

    public ExitPushData getData() {
        return mPushData;
    }

    /**
     * Picks the first entry in list order whose id is above the last shown id, or else wraps to
     * the first entry. With ids 3, 5, 7 and last id 5 it picks 7; with last id 7 it picks 3. The
     * choice stays cached until it is cleared.
     */
    public ExitPushItem getCurPushItem() {
        if (mCurPushItem != null) {
            return mCurPushItem;
        } else {
            if (mPushData == null || mPushData.items == null || mPushData.items.size() == 0) {
                return null;
            }

            int last_id = getLastPushItemId();
            for (int i = 0; i < mPushData.items.size(); i++) {
                ExitPushItem item = mPushData.items.get(i);
                if (item.id > last_id) {
                    mCurPushItem = item;
                    return item;
                }
            }

            mCurPushItem = mPushData.items.get(0);
            return mCurPushItem;
        }
    }

    public boolean canShowExit() {
        ExitPushItem item = getCurPushItem();
        if(item == null)
            return false;

        if( mDownloader == null || mPushData == null)
            return false;

        // Shows only when both strings are present and the image is available without downloading,
        // so an entry whose prefetch has not finished yet makes this false.
        if (!TextUtils.isEmpty(item.linkUrl) && !TextUtils.isEmpty(item.imgUrl)) {
            Bitmap bitmap = mDownloader.getPicWithoutDownload(item.imgUrl);
            if (bitmap != null) {
                bitmap.recycle();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void exitGame() {
        // With nothing ready to show, the process ends at once with status 0.
        if(!canShowExit())
        {
            System.exit(0);
            return;
        }
        ExitPushItem item = getCurPushItem();
        // The bitmap handed to the dialog is fetched again here, apart from the one canShowExit
        // recycled.
        new ExitDialog(mContext, item, mDownloader.getPicWithoutDownload(item.imgUrl)).show();
        // Recording the shown id steers a later pick to the next higher id whenever mCurPushItem
        // is empty, as in a new process.
        setLastPushItemId(item.id);
    }
}
