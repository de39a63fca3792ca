/*
 * Static helpers that read device state through the current activity from GlobalHelper: screen
 * metrics, whether a network is up and its type, and a storage directory path. The network and
 * metrics helpers catch exceptions and return a default such as -1, false, "Unknown" or empty
 * metrics instead of throwing. getPath builds on getSDCardPathOnly and falls back to the app's
 * internal data path when no external storage is mounted.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Sysgetter {
	
	private static Activity getAct(){
		return GlobalHelper.getmCurrentActivity();
	}
	/**
	 * Returns null when the lookup throws, for example when there is no current activity.
	 */
	private static WindowManager getWindowMgr(){
		WindowManager wm = null;
		try {
			wm = (WindowManager) getAct().getSystemService(Context.WINDOW_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wm;
	}
	private static ConnectivityManager getConnectivityMgr(){
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) getAct().getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cm;
	}
	/**
	 * When no window manager is available, the returned metrics keep their default zero sizes.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		try {
			WindowManager wm = getWindowMgr();
			if (null != wm) {
				wm.getDefaultDisplay().getMetrics(dm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dm;
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for any other available network type, and -1 when no network is
	 * available or a lookup fails.
	 */
	public static int getNetType() {
		int type = -1;
		// The do-while(false) block lets each break skip to the return with the current value of
		// type.
		do {
			try {
				ConnectivityManager cm = getConnectivityMgr();
				if( null == cm ) {
					break;
				}
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (null == info || !info.isAvailable()) {
					break;
				}
				type = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} while (false);
		return type;
	}

	/**
	 * The context is used only for the telephony service; a missing connectivity manager throws,
	 * is caught, and gives false.
	 */
	public static boolean is2GNet(Context context) {
		boolean is2G = false ;
		try {
			ConnectivityManager manager = getConnectivityMgr();
			NetworkInfo info = manager.getActiveNetworkInfo();
			if( null != info && info.isAvailable() && info.getType() != ConnectivityManager.TYPE_WIFI ){
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int networkType = mTelephonyManager.getNetworkType();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
					is2G = true ;
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return is2G;
	}

	/**
	 * Returns a two-element array of label and code: -2 with no connectivity manager, -3 with no
	 * available network, and otherwise the telephony network type; for example, Wi-Fi while on LTE
	 * gives WIFI and 13.
	 */
	public static String[] getNetworkClass(Context context) {
		String networkType = "Unknown";
		int networkCode = -1;
		do {
			try {
				ConnectivityManager manager = getConnectivityMgr();
				if( null == manager ) {
					networkCode = -2;
					break;
				}
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (null == info || !info.isAvailable()) {
					networkCode = -3;
					break;
				}
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// This is read before the Wi-Fi check, so on Wi-Fi the code still reports the
				// cellular network type.
				networkCode = mTelephonyManager.getNetworkType();
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					networkType = "WIFI";
				}
				else {
					switch (networkCode) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
						networkType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
					case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by 14
					case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by 15
						networkType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by 13
						networkType = "4G";
						break;
					// Any code not listed, including 0 for an unknown type, yields Unknown.
					default:
						networkType = "Unknown";
					}
				}
			} catch (Throwable e) {
				// If a lookup throws, the label stays Unknown and the code keeps the last value
				// set, which is -1 if the telephony type was never read.
				e.printStackTrace();
			}
		} while (false);
		String[] res = new String[2] ;
		res[0] = networkType ;
		res[1] = "" + networkCode ;
		return res;
	}
	
	public static boolean isNetWorking() {
		boolean isNetWorking = false;
		try {
			ConnectivityManager cm = getConnectivityMgr();
			if (cm != null) {
				NetworkInfo networkinfo = cm.getActiveNetworkInfo();

				if (networkinfo != null && networkinfo.isAvailable()) {
					isNetWorking = true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isNetWorking;
	}
	public static final boolean hasSdCard(Activity activity){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	/**
	 * Returns an empty string when no external storage is mounted. Otherwise it returns the public
	 * storage root when storage permission is held, or else the app's external files directory,
	 * with SubDir appended, such as root/logs for logs.
	 */
	public static String getSDCardPathOnly(String SubDir){
		String storagePath = "";
		if(hasSdCard(getAct())){
			if(PermissionUtils.hasStoragePermission(getAct())){
				storagePath = Environment.getExternalStorageDirectory().getPath();
			}else{
				storagePath = getAct().getExternalFilesDir("").getPath();
			}
			storagePath = storagePath + "/" + SubDir;
		}
		return storagePath;
	}
	public static String getPath(String SubDir) {
		String storagePath = getSDCardPathOnly(SubDir);
		if(storagePath.equals("")){
			// Reached only when getSDCardPathOnly returned empty, meaning no external storage is
			// mounted.
			storagePath = "/data/data/" + getAct().getPackageName() + "/" + SubDir;
		}
		return storagePath;
	}
}
