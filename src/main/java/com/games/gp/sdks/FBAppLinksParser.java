/*
 * Reports a deferred Facebook app link to a logging endpoint once per install. onGameStart checks
 * a flag in shared preferences, asks the Facebook SDK for deferred link data, flattens the ref,
 * argument bundle, referer bundle, target URI and promotion code into one JSON object, and hands
 * it to sendToServer. That method posts the object on the thread pool through GPHttp.postString,
 * and only a response with non-zero status sets the flag, so a failed send is retried on the next
 * start.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;

import java.util.Set;

import org.json.JSONObject;

public class FBAppLinksParser {
    public static void onGameStart(Activity act) {
        // The flag stays 0 until a send is acknowledged, so each game start fetches again until
        // then.
        final int hasSendFlag = DataCenter.GetIntFromSp("__fb_links_send_flag__", 0);
        if (hasSendFlag == 1) {
            return;
        }

        // The handler runs asynchronously; a null result means no deferred link, and nothing is
        // sent or stored.
        AppLinkData.fetchDeferredAppLinkData(act, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    try {
                        JSONObject infosJson = new JSONObject();
                        String ref = appLinkData.getRef();
                        if (!TextUtils.isEmpty(ref))
                            infosJson.put("ref", ref);
                        Bundle argumentBundle = appLinkData.getArgumentBundle();
                        if (argumentBundle != null) {
                            Set<String> argumentKeys = argumentBundle.keySet();
                            JSONObject argumentJson = new JSONObject();
                            // Values are stored as their toString text; a null value throws inside
                            // the per-key try, so only that key is dropped.
                            for (String k : argumentKeys) {
                                try {
                                    Object v = argumentBundle.get(k);
                                    argumentJson.put(k, v.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } catch (Error er) {
                                    er.printStackTrace();
                                }
                            }
                            // The bundle goes in as a JSON string, not a nested object, so readers
                            // must parse it a second time.
                            infosJson.put("argumentBundle", argumentJson.toString());
                        }
                        Bundle refererData = appLinkData.getRefererData();
                        if (refererData != null) {
                            Set<String> refererKeys = refererData.keySet();
                            JSONObject refererJson = new JSONObject();
                            for (String k : refererKeys) {
                                try {
                                    Object v = refererData.get(k);
                                    refererJson.put(k, v.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } catch (Error er) {
                                    er.printStackTrace();
                                }
                            }
                            infosJson.put("referer_data_bundle", refererJson.toString());
                        }
                        Uri target_uri = appLinkData.getTargetUri();
                        if (null != target_uri)
                            infosJson.put("targetUri", target_uri.toString());
                        String promotion_code = appLinkData.getPromotionCode();
                        if (!TextUtils.isEmpty(promotion_code))
                            infosJson.put("promotionCode", promotion_code);

                        sendToServer(infosJson);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void sendToServer(final JSONObject json) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String httpUrl = "https://api.sample-host.example/log/facebookLinks";
                    // An empty keyWord skips GPHttp's remote config paths, so this is a plain post
                    // whose raw response is returned.
                    String httpRes = GPHttp.postString(httpUrl, "", json);
                    JSONObject resJson = new JSONObject(httpRes);
                    int status = resJson.optInt("status", 0);
                    // Any non-zero status counts as success; a parse failure or empty response
                    // lands in the silent catch and leaves the flag unset.
                    if (status != 0) {
                        DataCenter.SetIntToSp("__fb_links_send_flag__", 1);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

}
