/*
 * Holds the server endpoint addresses, each built by appending a path to SERVER_ROOT, and builds
 * the share page address with a screen-orientation parameter taken from the current activity's
 * display size.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.util.DisplayMetrics;

public class URLConfig {

    public static final String SERVER_ROOT = "https://server.games-backend.example/" ;

    public static final String URL_SEND_CRASH_LOG = SERVER_ROOT + "log/uploadErrorLog" ;
    public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo";
    public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue";
    public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog";

    public static final String URL_SHELL_DATA = SERVER_ROOT + "apporder/gmgADIssue2";
    public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/gmgADIssue3";
    public static final String URL_PUSH_DATA = SERVER_ROOT + "Adapi/getGpAdConfig";

    public static final String URL_UPLOAD_FCM_TOKEN = SERVER_ROOT + "push/fcmUploadToken";
    public static final String URL_FCM_PUSH = SERVER_ROOT + "push/addFcm";
    public static final String URL_DEL_PUSH = SERVER_ROOT + "push/rmFcm";


    public static final String URL_SEND_FB_LINKS = SERVER_ROOT + "log/facebookLinks";
    public static final String URL_DYNMIC_CHARGE_CONFIG = SERVER_ROOT + "Api/getDynamicChargeConfig";
    public static final String URL_SEND_ACTIVE_LOG = SERVER_ROOT + "log/uploadActiveLog";




    public static final String getH5ShareUrl(){
        // Needs a current activity from GlobalHelper; with none, the next line throws.
        Activity activity = GlobalHelper.getmCurrentActivity() ;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics() ;
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // Gives 1 when the screen is wider than tall and 2 otherwise, including a square screen; a
        // 1920 by 1080 display gives screen=1.
        int orientation = width> height ? 1:2;

        return SERVER_ROOT + "h5?screen="+orientation ;
    }
}
