/*
 * Implements the IUser interface mostly by delegating to UserBiz, PlaneBiz, MailBiz, GameAdBiz,
 * UserAPI and SDKCallbacks. UserBiz is built fresh from the current activity on each call that
 * needs it. login guards against re-entry with a static flag and caps attempts with a static
 * counter. updateUserInfo mirrors a new nickname into the local record only when the server
 * response reports a positive status.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IUser;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import org.json.JSONObject;

public class UserImpl implements IUser {
	/**
	 * Set while login is running, so that overlapping calls return early.
	 */
	private static boolean isLoging = false;
	/**
	 * Counts login attempts made while the network was up.
	 */
	private static int tryLoginTimes = 0;
	
	@Override
	public void doInit(SDKCallbackInf inf) {
		SDKCallbacks.mInf = inf;
	}

	@Override
	public String getUserId() {
		return UserAPI.getUid();
	}

	@Override
	public String getNickName() {
		Logger.i("getNickNameT()");
		User acc = Global.curAccount;
		if (acc == null) {
			acc = new UserBiz(
					GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
		}
		// Uses the current account, falling back to the last saved record. Returns "" when neither
		// exists or the nickname is null.
		return (acc == null || acc.nickname == null ? "" : String.valueOf(acc.nickname));
	}

	@Override
	public String updateUserInfo(String phone,String nickname) {
		 
		String ret= new UserBiz(
				GlobalHelper.getmCurrentActivity()).updateUser(nickname,phone,"");
		 // The server reply is passed along unchanged, whether or not the local nickname was
		 // updated.
		 synLocalNickname(ret,nickname);
		 return ret;
	}

	private static void synLocalNickname(String serverData,String newNickname) {
		try {
			JSONObject json = new JSONObject(serverData);
			if(json.has("status")){
				int status=json.getInt("status");
				// Only a positive status updates the nickname locally. A non-JSON reply is caught
				// and only printed.
				if(status>0){

					User acc = Global.curAccount;
					if (acc == null) {
						acc = new UserBiz(
								GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
					}
					if(acc!=null){
						acc.nickname=newNickname;
						new UserBiz(
								GlobalHelper.getmCurrentActivity()).saveLoginRecord(acc);
					}


				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public String getCDKey(String cdkey, boolean globalcallback) {
		// The first argument to getCDKey is always "".
		String ret = PlaneBiz.getInstance().getCDKey("", cdkey);
		if (globalcallback) {
			SDKCallbacks.onGotCDKey(ret);
		}
		return ret;
	}

	@Override
	public void getAdPage() {
		GameAdBiz.getInstance(
				GlobalHelper.getmCurrentActivity()).showInitAd();
	}

	@Override
	public String getPacksList() {
		String ret = PlaneBiz.getInstance().getPacksList();
		// The pack-list callback fires on every call, whatever ret contains.
		SDKCallbacks.onGotPackListData(ret);
		return ret;
	}

	@Override
	public String getRanksData() {
		return PlaneBiz.getInstance().getRanksData();
	}

	@Override
	public String uploadUserRankData() {
		return PlaneBiz.getInstance().uploadUserRankData();
	}

	@Override
	public void showMailDialog(final Action<Boolean> listener) {
		MailBiz.showMailDialog(new MailCloseListener() {
			@Override
			public void onClose() {
				if (listener != null) {
					listener.onResult(true);
				}
			}
		});
	}

	@Override
	public int getNeverReadMailNum() {
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	@Override
	public String getMailList() {
		return PlaneBiz.getInstance().getMailList("");
	}

	/**
	 * Once three online attempts are counted, further online calls stop. Offline calls still
	 * proceed, because the counter never exceeds 3 and so the check 3 > 3 is false.
	 */
	@Override
	public void login() {
		// 联网时最多尝试3次登录
		if (Sysgetter.isNetWorking() && tryLoginTimes >= 3) {
			return;
		}else if (tryLoginTimes > 3) {
			return;
		}
		if (isLoging) {
			return;
		}
		isLoging = true;
		// Without a current activity the flag is reset and nothing runs.
		if (GlobalHelper.getmCurrentActivity() == null) {
			isLoging = false;
			return;
		}
		if (Sysgetter.isNetWorking()) {
			tryLoginTimes++;
		}
		new UserBiz(GlobalHelper.getmCurrentActivity())
				.fastLogin();
		// All-parameter fetching runs after login, whatever the login result.
		AllParamBiz.getInstance(GlobalHelper.getmCurrentActivity())
				.getAllParam("");
		isLoging = false;
	}

	@Override
	public String uploadRankScore(int score) {
		return PlaneBiz.getInstance().uploadRankScore(score);
	}

	@Override
	public long getRegTime() {
		return Global.regTime;
	}

	@Override
	public String getUUID() {
		return Tools.getUuid();
	}

}
