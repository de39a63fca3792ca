/*
 * Launch activity that decides how the player reaches the game: it wires SDK callbacks, logs the
 * launch, can show its own storage-permission prompt and a promotional shell screen, and then
 * starts the game through ShellManager. Entry is held back by a two-count latch. Each
 * MSG_ENTER_GAME message counts it down, and a waiter thread posts MSG_ENTER_GAME_REAL once it
 * reaches zero, which calls ShellManager.entryGame on the main thread. Count-downs come from the
 * permission path, the choice to show or skip the shell, and the auto-close timeout set in
 * onResume. onPause drops queued count-downs unless a permission request is running, and exit()
 * finishes the activity once the game has started.
 */
package com.games.gp.sdks.shell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.facebook.FacebookSdk;
import com.games.gp.sdks.CrashHandler;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IConnect;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.PermissionUtils;
import com.games.gp.sdks.Support;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.share.FacebookShareManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.savegame.SavesRestoringPortable;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ShellMainActivity extends Activity {

    /**
     * Static handle to the live activity. It is set late in onCreate and cleared by exit(). The
     * MSG_ENTER_GAME_REAL handler and ShellManager.realEnterGame do nothing while it is null.
     */
    public static ShellMainActivity instance = null;
    /**
     * Created only when the shell screen is shown; stays null when onCreate goes straight on to
     * the game.
     */
    public ShellAdapter adapter;

    private static final int MSG_ENTER_GAME = 1;
    private static final int MSG_ENTER_GAME_REAL = 2;
    /**
     * The game is entered only after two MSG_ENTER_GAME count-downs. Count-downs after zero have
     * no effect, so a late timeout is harmless. Example: a granted permission (1) followed by a
     * skipped shell (2) opens the latch at once. When the shell is shown, the second count comes
     * from the onResume timeout instead.
     */
    private CountDownLatch mLatch = new CountDownLatch(2);

    /**
     * True while the storage prompt or the system permission dialog is up. Those dialogs pause
     * this activity, and this flag stops onPause from dropping the count-downs already queued.
     */
    private boolean isRequestPermission = false;
    private boolean isDestroy = false;

    /**
     * Built on the main thread while the activity is constructed, so its messages run on the main
     * looper. The waiter thread posts through it to get back onto that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                // 进入游戏
                case MSG_ENTER_GAME:
                    Logger.i("countDown: "+mLatch.getCount());
                    mLatch.countDown();
                    break;

                case MSG_ENTER_GAME_REAL:
                    Logger.i("isDestroy?"+isDestroy);
                    Logger.i("instance?"+instance);
                    // exit() nulls instance, so a latch that opens after the game has already
                    // started does not start it again.
                    if(instance!=null){
                        ShellManager.entryGame(instance);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate(savedInstanceState);
        // A non-null context from AdSDKApi makes this instance close at once. Returning here also
        // means no waiter thread is started and this instance never enters the game.
        Activity act = AdSDKApi.GetContext();
        if(act != null) {
            finish();
            return;
        }

        // 本地初始化
        GlobalHelper.setCurrentActivity(this);
        //用户接口
        GlobalHelper.setUserImpl(new UserImpl());
        // 外部对接接口
        GlobalHelper.setConnectImpl(new IConnect() {
            @Override
            public String getRemoteStringParam(String key, String defVal) {
                return GPSDK.getRemoteStringParam(key,defVal);
            }

            @Override
            public void onLoginResult(boolean isLogin) {
                NetChecker.SendLoginResult(isLogin);
            }

            @Override
            public void onRegResult(boolean isRegSuccess) {

                NetChecker.SendRegResult(isRegSuccess);
                // 注册回调时,上传facebook统计数据
                if(isRegSuccess){
                    FacebookShareManager.sendCompletedRegistrationEvent();
                }
            }
        });

        //DataCenter 应用游戏次数自增
        DataCenter.addGameTimes();

        // Errors while setting up the crash handler are swallowed so they cannot stop the launch.
        try {
            CrashHandler.getInstance().init();
        }catch (Throwable e){ e.printStackTrace();}


        // Posts active 1 on the first game and 0 otherwise, on a pool thread so the network call
        // stays off the main thread. If the JSON put fails, the object is posted empty.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject param = new JSONObject();
                try {
                    if(DataCenter.isFirstGame()){
                        param.put("active", 1);
                    }else{
                        param.put("active", 0);
                    }
                }catch (Exception e){}

                new Support().post2("https://api.sdkhost.example/log/uploadActiveLog",
                        param);
            }
        });

        // Waiter thread: it blocks until both count-downs arrive, then hands control back to the
        // main thread through mHandler. It still posts if await is interrupted, so entry is not
        // lost.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity","await");
                try {
                    mLatch.await();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.i("Unity","await finish");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
            }
        }).start();


        Log.e("Unity","ShellMainActivity onCreate");

        // When Google Play is missing and DataCenter asks for it, both dialog buttons end the
        // process. Returning here skips the permission, shell and instance set-up, and the waiter
        // thread stays blocked.
        if(!Utils.isInstallGooglePlay(this) && DataCenter.requestGooglePlayApp(this)){
            // 没有GooglePlay
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Tips");
            builder.setMessage("Require GooglePlay Store!!!");

            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false); // 点击空白区域时，不让弹框消失
            dialog.setCancelable(false);   // dialog点击屏幕或物理返回键，dialog不消失
            dialog.show();

            return ;
        }

        // When the unityplayer.SkipPermissionsDialog meta-data flag is true and storage still
        // needs requesting, this activity shows its own prompt. In every other case it counts down
        // once right away.
        boolean hasSkipPermission = Utils.getMetaDataBool(this,
                "unityplayer.SkipPermissionsDialog", false);
        if (hasSkipPermission && PermissionUtils.hasStoragePermissionNeedToRequest(this)){
            // 集成 unity 并使用我们提供的权限申请框
            // true 表示 unity 端不再提供自家的申请框

            Log.e("Unity","check permission by sdk shell");

            // showTipFlag defaults to "true" and is set to "false" after the first permission
            // result. Later launches then show the prompt only while
            // PermissionUtils.CanRequestStoragePermission allows it; otherwise entry goes ahead
            // without asking.
            String showTipFlag = DataCenter.GetStringFromSp("showTipFlag","true");

            if("true".equals(showTipFlag) || PermissionUtils.CanRequestStoragePermission(this)){
                // Set before the dialog is shown, so the pauses caused by the prompt and the
                // system dialog keep queued count-downs.
                isRequestPermission = true;
                Log.e("Unity","obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");

                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(),new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity","onPermissionGranted: "+requestCode);
                                isRequestPermission = false;
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false); // 点击空白区域时，不让弹框消失
                dialog.setCancelable(false);   // dialog点击屏幕或物理返回键，dialog不消失
                dialog.show();

            }else{
                Log.i("Unity","on no permission check");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        }else {
            Log.e("Unity","check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }

        try {
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(this,1, new FacebookSdk.InitializeCallback(){

                    @Override
                    public void onInitialized() {
                        Log.e("Unity","facebook onInitialized");
                    }
                });
            }
        }catch (Exception e){}

        //游戏方向检查
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The game is recorded as landscape when the screen is wider than tall. Example: 1920x1080
        // gives true, while a square screen gives false.
        GPSDK.staIshorizontal = dm.widthPixels > dm.heightPixels;

        // requestWindowFeature has to run before any setContentView, which happens only further
        // down in the shell branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.initLog(this);
        Logger.i("onCreate");
        // Set only after the early returns. The messages posted above are handled after onCreate
        // returns, so the handler already sees this value.
        instance = this;

        // Prepares DataCenter's preferences before the shell settings are read below.
        DataCenter.InitSp(this);
        Logger.initLog(this);

        getAdvertisingId();

        // These values were written by ShellManager.ParseNetData on an earlier run. Before any
        // config has been parsed, the defaults apply: shell allowed, none shown yet, limit 999.
        // checkShellData below rewrites them, which only affects the next launch because they are
        // already read here.
        int isAllowShowShell = DataCenter.GetIntFromSp("isShow", 1);
        int alreadyShowTimes = DataCenter.GetIntFromSp("already_show_times_shell", 0);
        int maxShowTimes = DataCenter.GetIntFromSp("show_times",999);

        // Example: with show_times 3 and three earlier displays, 3 >= 3 skips the shell and counts
        // down directly.
        if(alreadyShowTimes>=maxShowTimes){
            // 直接进入游戏
            Log.i("Unity","alreadyShowTimes > maxShowTimes");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }else{
            final boolean hasData = ShellManager.checkShellData(this);
            Logger.i("isAllowShowShell:"+isAllowShowShell+", "+hasData);
            // The shell shows only when isShow is 1 and checkShellData found at least one big and
            // one small displayable item. The display counter is raised first. No count-down is
            // sent in this branch, so the second one comes from the onResume timeout, unless the
            // back key enters the game directly.
            if(isAllowShowShell == 1 && hasData){
                Logger.i("begin shell");
                DataCenter.SetIntToSp("already_show_times_shell",alreadyShowTimes+1);
                // 外部检测用标志
                AdSDKApi.needSendShellShowLog = true;
                adapter = new ShellAdapter();
                setContentView(adapter.initView(this));
                AdSDKApi.LoadData();
            }else{
                Log.i("Unity","直接进入游戏");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        }

    }

    /**
     * Handles the system result of the storage request. A denied permission for which
     * shouldShowRequestPermissionRationale is still true leads to a second dialog. Any other
     * outcome, including a full grant or a permanent denial, counts down at once. Example:
     * {DENIED} with rationale true shows the dialog; {GRANTED}, or {DENIED} with rationale false,
     * sends MSG_ENTER_GAME.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity","onRequestPermissionsResult...");
        Log.i("Unity","permissions:"+permissions.length+",grantResults:"+grantResults.length);
        boolean needAskAgain = false;
        for(int i=0;i<grantResults.length;i++){
            int grantResult = grantResults[i];
            if(grantResult!= PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])){
                    needAskAgain = true;
                }
            }
        }

        // Written on every result, so later launches show the prompt only when
        // PermissionUtils.CanRequestStoragePermission allows it.
        DataCenter.SetStringToSp("showTipFlag","false");
        if(needAskAgain){
            Log.i("Unity","有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // The positive button enters the game without the permission. The negative button
            // repeats the request, and only a grant there counts down.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isRequestPermission = false;
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                }
            });

            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(),new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity","onPermissionGranted: "+requestCode);
                            isRequestPermission = false;
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false); // 点击空白区域时，不让弹框消失
            dialog.setCancelable(false);   // dialog点击屏幕或物理返回键，dialog不消失
            dialog.show();

        }else{
            isRequestPermission = false;
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
    }

    /**
     * Fetches the advertising ID on its own thread, because
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread. It
     * stores the ID under __AdvertisingId__. Any failure is only printed and leaves an earlier
     * stored value in place.
     */
    private void getAdvertisingId(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    String adId = info.getId();
                    DataCenter.SetStringToSp("__AdvertisingId__",adId);
                    Logger.d("AAID:"+adId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        // Only sets the flag, which the handler logs; pending messages are left queued.
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * While no permission request is running, leaving the activity drops every queued
     * MSG_ENTER_GAME, the timeout included. onResume then posts a fresh timeout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Unity","onPause...");
        if(!isRequestPermission){
            mHandler.removeMessages(MSG_ENTER_GAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // autoCloseTime is stored in seconds and turned into milliseconds. ParseNetData's default
        // of 999 gives 999000 ms; the fallback of 99999 here gives 99999000 ms and applies before
        // any config is saved.
        long timeToAutoFinish = DataCenter.GetIntFromSp("autoCloseTime",99999)*1000;
        Log.i("Unity","onResume...:"+timeToAutoFinish);
        // The timeout carries this activity as its token, so a resume replaces one that a
        // permission request's pause kept, and leaves the other count-downs queued.
        mHandler.removeMessages(MSG_ENTER_GAME, this);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ENTER_GAME, this), timeToAutoFinish);
    }
    /**
     * Removes a pending MSG_ENTER_GAME_REAL so the game is not entered twice, then finishes the
     * activity and clears instance. When instance is already null, it only stores null again.
     */
    public static void exit()

    {
        if(instance!=null){
            instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            instance.finish();
        }
        instance = null;
    }

    /**
     * Back enters the game at once, bypassing the latch, and consumes the key; other keys keep
     * their default handling. ShellManager.entryGame receives the static instance, not this.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ShellManager.entryGame(instance);
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
