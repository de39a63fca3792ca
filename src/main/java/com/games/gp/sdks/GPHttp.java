/*
 * Posts JSON to a URL and, when given a keyWord, backs the server response with remote config
 * values fetched through the IConnect implementation. setRemoteConfigComplete records whether
 * remote config is usable and opens a one-shot latch that postString may wait on. postString tries
 * remote config first when it is usable, then the server, then remote config again.
 */
package com.games.gp.sdks;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GPHttp {
    /**
     * Count of 1: once released by setRemoteConfigComplete it stays open, so later waits return at
     * once.
     */
    private static final CountDownLatch mLock = new CountDownLatch(1);
    private static boolean isRemoteConfigUsable = false;
    private static boolean isRemoteConfigComplete = false;

    public static void setRemoteConfigComplete(boolean ok) {
        isRemoteConfigComplete = true;
        isRemoteConfigUsable = ok;
        try {
            if (mLock.getCount() > 0)
                mLock.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Support mSupport = new Support();

    private static Support getSupport() {
        if (null == mSupport) {
            mSupport = new Support();
        }
        return mSupport;
    }

    public static String postString(String url, String keyWord, JSONObject json) {
        String result = "";
        try {
            boolean fallBackToRemoteConfig = false;
            String key = "";
            if (!TextUtils.isEmpty(keyWord)) {
                fallBackToRemoteConfig = true;
                // The remote config key is the last path segment of the url, so "/api/packs" gives
                // "packs".
                key = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigUsable) {
                    result = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
                }
                if (!TextUtils.isEmpty(result)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
                    return result;
                }
            }

            if (null == json)
                json = new JSONObject();

            result = getSupport().post2(url, json);

            if (!TextUtils.isEmpty(result)) {
                Logger.e(url + " 从服务器获取到数据>>" + result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    int status = resultJson.optInt("status", 0);
                    // A server result is accepted here only with non-zero status and a non-empty
                    // keyWord field other than "[]" or "{}"; with an empty keyWord this never
                    // matches, but the raw result is still returned at the end.
                    if (status != 0) {
                        String dataStr = resultJson.optString(keyWord, "");
                        if (!TextUtils.isEmpty(dataStr) && !dataStr.equals("[]") && !dataStr.equals("{}")) {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fallBackToRemoteConfig) {
                // Blocks the calling thread with no timeout until setRemoteConfigComplete runs.
                if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                    Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                    if (mLock.getCount() > 0)
                        mLock.await();
                }

                Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigUsable);
                String remoteResult = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
                Logger.e(url + " 从RemoteConfig获取到数据>>" + remoteResult);
                // A non-empty remote value is returned instead of the rejected server result.
                if (!TextUtils.isEmpty(remoteResult)) {
                    return remoteResult;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached with the rejected server result, or whatever was set before an exception, such
        // as one from a missing connect implementation.
        return result;
    }
}
