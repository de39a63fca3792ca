/*
 * Stand-in for the Facebook SDK's app links (com.facebook.applinks.AppLinkData): there is no
 * Facebook server here, so the deferred link is the one a test gave with setDeferredAppLinkData
 * (null when none); it is handed over on the main looper.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    private static AppLinkData deferred = null;

    private final String ref;
    private final Bundle argumentBundle;
    private final Bundle refererData;
    private final Uri targetUri;
    private final String promotionCode;

    public AppLinkData(String ref, Bundle argumentBundle, Bundle refererData, Uri targetUri, String promotionCode) {
        this.ref = ref;
        this.argumentBundle = argumentBundle;
        this.refererData = refererData;
        this.targetUri = targetUri;
        this.promotionCode = promotionCode;
    }

    public static void setDeferredAppLinkData(AppLinkData data) {
        deferred = data;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final AppLinkData data = deferred;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(data);
            }
        });
    }

    public String getRef() {
        return ref;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }

    public Bundle getRefererData() {
        return refererData;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getPromotionCode() {
        return promotionCode;
    }
}
