/*
 * Uploads the device's FCM registration token to a push server, and lets callers schedule or
 * remove server-side push messages. A SharedPreferences flag, stored under the app's package name,
 * records whether the token reached the server. sendRegistrationToServer clears it, doUploadToken
 * sends only while it is cleared, and postToken's result is stored back into it. The static
 * isUploading flag keeps a second upload from starting while one is in flight.
 */
package com.games.gp.sdks.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class FCMTokenManager
{
	private static boolean isUploading = false;

    public static void sendRegistrationToServer(Context context, String token) {
        Logger.e("sendRegistrationToServer token = "+ token);

   		// A null context falls back to AdSDKApi's context. With neither there is nowhere to store
   		// the flag, so the call ends.
   		if (context == null) {
   			if (AdSDKApi.GetContext() == null) {
   				return;
   			} else {
   				context = AdSDKApi.GetContext();
   			}
   		}
        // Marks the token as not uploaded so the doUploadToken call below sends it.
        setTokenHasUploaded(context, false);

        // check login
		if (context != null && "" .equals(GPSDK.getUid()))
		{
			// With no logged-in user the token is not sent now, but the cleared flag lets a later
			// doUploadToken call send it.
			return;
		}
		doUploadToken(context, token);
    }
	
    public static void doUploadToken(final Context context, final String token)
    {
		// Every early return below resets this flag so later calls are not blocked, and the upload
		// thread resets it in its finally block.
		if(isUploading){
			return;
		}
		isUploading = true;

		String _token;
        try {
            if (token == null || "".equals(token)) {
                // A null or empty argument falls back to the token Firebase currently holds. Error
                // is caught as well as Exception, so any failure there ends the upload quietly.
                _token = FirebaseInstanceId.getInstance().getToken();
            } else {
                _token = token;
            }
            if (_token == null) {
                isUploading = false;
                return;
            }
        } catch (Exception | Error ex) {
            isUploading = false;
            return;
        }

        if ("".equals(_token)) {
            isUploading = false;
            return;
        }

        // The flag reads as uploaded when it was never written, so a first call made without
        // sendRegistrationToServer uploads nothing.
        boolean isUploaded = getIsTokenHasUploaded(context);
        if (isUploaded) {
            isUploading = false;
            return;
        }

        // skip when FCM is disabled
        if (!DataCenter.isFcm(context)) {
            isUploading = false;
            return;
        }

		final String finalToken = _token;
        new Thread(new Runnable() {
            public void run() {
                try {
                    boolean result = postToken(finalToken);

                    Log.e("Unity", "FCM Token uplaod :" + result);
                    // A failed post stores 0, so a later doUploadToken call tries again. An
                    // exception skips the store and leaves the flag as it was.
                    setTokenHasUploaded(context, result);
                } catch (Exception e) {
                    Log.e("Unity", "Uplaod FCM Token Exception:" + e.getMessage());
                } finally {
                	isUploading = false;
				}
            }
        }).start();
    }
	
    private static boolean postToken(String token)
    {
		// Success means the reply parses as JSON with status 1. A missing status reads as 0, and
		// any thrown exception also gives false.
		boolean isSuccess = true;
        TimeZone tz = TimeZone.getDefault();

        try {
            JSONObject jmain = new JSONObject();
            jmain.put("token", token);
			jmain.put("timezone", tz.getID());

            String result = GPHttp.postString("https://api.pushserver.example/push/fcmUploadToken", "", jmain);
            JSONObject jobj = new JSONObject(result);
			int code = jobj.optInt("status", 0);
			if (code != 1){
            	isSuccess = false;
			}

        } catch (Exception e) {
            e.printStackTrace();

			isSuccess = false;
        }

		return isSuccess;
    }
    
	// record token has uploaded
	private static void setTokenHasUploaded(Context context, boolean hasUploaded) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			sp.edit().putInt("FCM_TOKEN_UPDATED__", hasUploaded ? 1 : 0).apply();
		}
	}

	//check token is uploaded
	private static boolean getIsTokenHasUploaded(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			
			// default is 1, so an unknown state is treated as uploaded
			int value = sp.getInt("FCM_TOKEN_UPDATED__", 1);
			if (value == 1) {
				result = true;
			}
		}

		return result;
	}

	public static String sendFCMMessage(String title, String body, Date t, String token)
	{
		String result = "";
		if (TextUtils.isEmpty(token))
			return result;

		try{
			if (!DataCenter.isFcm(GlobalHelper.getmCurrentActivity()))
				return result;

			if (TextUtils.isEmpty(token))
				return result;

			SimpleDateFormat newformat;
			// send_time is written as yyyy-MM-dd HH:mm:ss in Asia/Shanghai time whatever the
			// device zone. For example, a Date at 00:00 UTC is sent as 08:00:00 that same day.
			newformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("zh", ""));
			newformat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

			JSONObject jmain = new JSONObject();
			jmain.put("token", token);
			jmain.put("title", title);
			jmain.put("content", body);
			jmain.put("send_time", newformat.format(t));

			// Returns the raw server reply. An empty string means the call was skipped or the post
			// threw.
			result = GPHttp.postString("https://api.pushserver.example/push/addFcm", "", jmain);
			return result;
		}catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String delPush(String ids) {
		String result = "";
		if (!DataCenter.isFcm(GlobalHelper.getmCurrentActivity()))
			return result;

		try {
			JSONObject jmain = new JSONObject();
			jmain.put("ids", ids);

			// ids goes to the server exactly as given. The result is the raw reply, or an empty
			// string when FCM is off or the post threw.
			result = GPHttp.postString("https://api.pushserver.example/push/rmFcm", "", jmain);
			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
