/*
 * Extends Unity's main activity to start the SDK's services on launch and relay platform
 * callbacks. onCreate stores itself in the static mainAct and starts remote config (when FCM is
 * enabled) and a network-type event on background threads. One second later, on the main thread,
 * it sends login events and initializes ExitPushManager. Activity results go to every registered
 * OnResultListener, permission results reach the Unity object SDKLinkUI as JSON, and LogCache is
 * flushed on pause or on a Home press.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class SDKMainActivity extends UnityPlayerActivity {
    /**
     * Read and then cleared on every resume; when it was true, a JoinFBGrop event with value Back
     * is sent first.
     */
    public static boolean isJumpToFBGroup = false;

    /**
     * Set in onCreate right after super.onCreate, and read by the network thread, the delayed
     * startup task and the permission callback.
     */
    public static SDKMainActivity mainAct = null;

    /**
     * Created on the thread that builds the activity, the main thread, so the delayed startup task
     * runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Adding a listener already in the list, compared by equals, does nothing.
     */
    public void addActivityResultListener(OnResultListener listener) {
        Logger.e("addActivityResultListener  >>" + listener);
        if (!mActivityResultCallbacks.contains(listener)) {
            Logger.e("addActivityResultListener success");
            mActivityResultCallbacks.add(listener);
        }
    }

    public void removeActivityResultListener(OnResultListener listener) {
        Logger.e("removeActivityResultListener  >>" + listener);
        mActivityResultCallbacks.remove(listener);
    }

    /**
     * Walked in insertion order by onActivityResult; the Facebook listener from onCreate is added
     * without the duplicate check.
     */
    private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<OnResultListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = this;
        GlobalHelper.setCurrentActivity(this);

        try {
            // Only whether the FCM token exists is logged. Throwable is caught so that a Firebase
            // failure here does not stop DoInit and the rest of onCreate.
            if (DataCenter.isFcm(this)) {
                String fcmToken = FirebaseInstanceId.getInstance().getToken();
                Log.e("Unity", "FCM Token available:" + (fcmToken != null));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseRemoteConfigManager.initModule();
                    }
                }).start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DoInit();


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and the event is sent only for a two-element result:
                // {a, b} sends NetTypes_a with value b.
                String[] netInfos = Sysgetter.getNetworkClass(mainAct);
                if (netInfos.length == 2) {
                    FirebaseAnalystics.Send("NetTypes_" + netInfos[0], netInfos[1]);
                }
            }
        }).start();

        OnResultListener listener = FacebookShareManager.Init(SDKMainActivity.this);
        if (listener != null) {
            mActivityResultCallbacks.add(listener);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setFirstEnter runs before isFirstGame is read. The FirstLogin events follow only
                // when isFirstGame holds, while ReLogin is sent on every launch.
                DataCenter.setFirstEnter();
                if (DataCenter.isFirstGame()) {
                    FirebaseAnalystics.Send("FirstLogin", "");
                    FacebookShareManager.sendEvent("FirstLogin", "");
                    if (GPSDK.isInstallFB()) {
                        FirebaseAnalystics.Send("fb_IsInstall", "");
                    }
                }
                FirebaseAnalystics.Send("ReLogin", "");
                FacebookShareManager.sendEvent("ReLogin", "");

                ExitPushManager.getInstance().Initialize(SDKMainActivity.mainAct);

            }
        }, 1000);

        // The platform is resolved and cached by PlatManager on this first use.
        PlatManager.getPlat().initialize(this);

        FacebookShareManager.sendAppActivatedEvent();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Unity", "onRequestPermissionsResult: " + PermissionUtils.hasReadStoragePermission(mainAct));
        // Checked after every permission result, whatever the request code, so Unity hears
        // RefuseStoragePermission whenever read storage is still not granted.
        if (!PermissionUtils.hasReadStoragePermission(mainAct)) {
            UnityHelper.UnitySendMessage("SDKLinkUI", "RefuseStoragePermission", "");

        }
        // A cancelled request arrives with no permissions and sends no JSON.
        if (permissions != null && permissions.length > 0) {
            JSONObject json_result = new JSONObject();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                // Refused results where the system would not show a rationale are reported as -2.
                if (result != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    result = -2;
                try {
                    json_result.put(permission, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The JSON maps each permission name to 0 for granted, -1 for refused, or -2; for
            // example, a blocked camera request gives {"android.permission.CAMERA":-2}.
            UnityHelper.UnitySendMessage("SDKLinkUI", "onRequestPermissionsResult", json_result.toString());
        }
    }

    private void DoInit() {
        // Flushes LogCache on a Home press or long press, just as onPause does.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogCache.flush();
            }

            @Override
            public void onHomeLongPressed() {
                LogCache.flush();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Unity", "onPause");
        LogCache.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isJumpToFBGroup) {
            FirebaseAnalystics.Send("JoinFBGrop", "Back");
        }
        isJumpToFBGroup = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each non-null listener gets OnResult(true, data) with the codes and intent wrapped
        // together, before the Unity activity's own handling in super.
        if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
            ActivityResultData resultData = new ActivityResultData();
            resultData.requestCode = requestCode;
            resultData.resultCode = resultCode;
            resultData.intent = data;

            for (int i = 0; i < mActivityResultCallbacks.size(); i++) {
                OnResultListener listener = mActivityResultCallbacks.get(i);
                if (listener != null) {
                    listener.OnResult(true, resultData);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setContentView(View view) {
        // fitNotch may return null, in which case the original view is set unchanged.
        View container = ScreenManager.fitNotch(this, view);
        if (container == null) {
            container = view;
        }
        super.setContentView(container);
    }


}
