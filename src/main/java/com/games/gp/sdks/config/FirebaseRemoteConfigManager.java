/*
 * Loads Firebase Remote Config and exposes typed getters over it. initModule creates the shared
 * static instance, turns on developer mode for testers and starts fetchConfig. A successful fetch
 * activates the values, stores loadTypeV2 through DataCenter.SetIntToSp, and lets checkUpdate show
 * an update dialog. GPHttp is told the outcome in every case. Each getter returns its default
 * while mFirebaseRemoteConfig is null or the key's string value is empty.
 */
package com.games.gp.sdks.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONObject;

public class FirebaseRemoteConfigManager {

	private static FirebaseRemoteConfig mFirebaseRemoteConfig;

	public static void initModule(){
		try {
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(Utils.isTester())
					.build();
			mFirebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
			fetchConfig();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private static void fetchConfig(){

		Logger.i("RemoteConfig fetchConfig");
		// Cache expiration in seconds: an hour normally, and 0 in developer mode, so each fetch
		// reaches the server.
		long cacheExpiration = 3600;
		if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		mFirebaseRemoteConfig.fetch(cacheExpiration)
				.addOnCompleteListener(AdSDKApi.GetContext(), new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						Logger.i("RemoteConfig onComplete "+task.isSuccessful());
						if (task.isSuccessful()) {
							mFirebaseRemoteConfig.activateFetched();
							try {
								// Stores -1 when the key is absent, and getLoadType treats -1 as
								// "not set".
								long loadTypeV2 = getLong("loadTypeV2", -1);
								DataCenter.SetIntToSp("loadTypeV2",(int)loadTypeV2);
							}catch (Throwable e){
								e.printStackTrace();
							}
							// Called after activateFetched so that it reads the newly fetched
							// values.
							checkUpdate();
						}
						// GPHttp is notified of the result, success or not, after values are
						// activated.
						GPHttp.setRemoteConfigComplete(task.isSuccessful());
					}
				});
	}

	/**
	 * Checks the remote value first, then the stored value, then a network fallback: 2 when
	 * Sysgetter.is2GNet is true, else 0. Example: remote absent and stored 1 gives 1; both absent
	 * on 2G gives 2.
	 */
	public static int getLoadType() {
		int loadType = 0;
		try {
			loadType = Sysgetter.is2GNet(AdSDKApi.GetContext())?2:0;
			long remoteLoadType = getLong("loadTypeV2",-1);
			if(remoteLoadType==-1){
				remoteLoadType = DataCenter.GetIntFromSp("loadTypeV2",-1);
			}
			if(remoteLoadType==-1){
				remoteLoadType = loadType;
			}
			loadType = (int)remoteLoadType;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadType;
	}

	private static void checkUpdate() {
		try {
			if (isHasKey("checkUpdate")) {
				// value format: flag_versionCode; flag 2 forces the update
				String dataFlag = mFirebaseRemoteConfig.getString("checkUpdate");
				 Logger.i("updateFlags=>" + dataFlag);
				String[] datas = dataFlag.split("_");
				// "2_105" gives a forced update with target code 105, and the dialog shows only
				// when the installed version code is below 105. A value without "_" or with
				// non-numbers throws, and the check is skipped.
				int flagForcetUpdate = Integer.parseInt(datas[0]);
				int updateCode = Integer.parseInt(datas[1]);
				int curCode = Utils.getVersionCode(AdSDKApi.GetContext());
				if(curCode<updateCode) {
					showUpdateDialog(flagForcetUpdate==2);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Texts default to string resources. A JSON "updateMsg" can override them through title,
	 * message, btnConfirm and btnCancel, and missing keys keep the resource text.
	 */
	private static void showUpdateDialog(final boolean forceUpdate) {
		Context context = AdSDKApi.GetContext();
		String titile = Res.getString(context,"lab_update_tips");
		String msg = Res.getString(context,"lab_update_content_gp");
		String confirmBtn = Res.getString(context,"lab_update_msg");
		String cancelBtn = Res.getString(context,"lab_cancel");

		try {
			String jobMsg = getString("updateMsg", "");
			if (!TextUtils.isEmpty(jobMsg)) {
				JSONObject jobData = new JSONObject(jobMsg);
				titile = jobData.optString("title", titile);
				msg = jobData.optString("message", msg);
				confirmBtn =  jobData.optString("btnConfirm", confirmBtn);
				cancelBtn =  jobData.optString("btnCancel", cancelBtn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle(titile);
		builder.setMessage(msg);
		builder.setPositiveButton(confirmBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				GPSDK.jumpToGP();
				// In a forced update the process exits after either button.
				if (forceUpdate){
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				if (forceUpdate){
					System.exit(0);
				}
			}
		});
		Dialog dialog = builder.create();
		// Outside taps and back cannot close the dialog, so the user must press a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * A key counts as present only when its string value is non-empty.
	 */
	public static boolean isHasKey(String key) {
		boolean isHasKey = false;
		try {
			isHasKey = mFirebaseRemoteConfig != null && !TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isHasKey;
	}

	public static boolean getBoolean(String key, boolean defaultVal) {
		// For example, getBoolean("x", true) returns true until "x" has a non-empty value.
		return isHasKey(key) && mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getBoolean(key) : defaultVal;
	}

	public static  String getString(String key, String defaultVal) {
		return isHasKey(key) && mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(key) : defaultVal;
	}

	public static long getLong(String key, long defaultVal) {
		return isHasKey(key) && mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getLong(key) : defaultVal;
	}

	public static double getDouble(String key, double defaultVal) {
		return isHasKey(key) && mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getDouble(key) : defaultVal;
	}
}
