/*
 * Keeps a local store of account records and drives registration and login through UserNet.
 * RecordUtil holds each account as JSON keyed by username in the "splr_"+flag store, and the
 * last-login username under key "spllu" in the "spv_"+flag store. A successful login is stamped
 * with the caller's password and flags, saved as a record and as the last login, and set as
 * Global.curAccount. Username, nickname and password edits rewrite a record by deleting it and
 * saving it again under its (possibly new) username. fastLogin either logs in with the last saved
 * record or quick-registers, and reports the outcome through GlobalHelper's connect
 * implementation.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 用户管理类
 * 
 * @desc 提供用户相关的操作，包括注册、登录、修改密码等
 */

public class UserBiz {

	/** 请求和返回数据的参数名称 */
	private static final String REG_TIME = "regTime";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_JOY_COIN = "joycoin";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_EMAIL = "email";

	/**
	 * Context passed to every RecordUtil read and write.
	 */
	private Context mContext;
	private UserNet accountNet;
	private static UserBiz Instance = null;

	public UserBiz(Context context) {
		mContext = context;
		accountNet = new UserNet();
	}

	/**
	 * A new instance is built only when none exists or the cached one has a null context;
	 * otherwise the context argument is ignored.
	 */
	public static UserBiz getInstance(Context context) {
		if (Instance == null || Instance.mContext == null) {
			Instance = new UserBiz(context);
		}
		return Instance;
	}

	/**
	 * The returned protocol is the result of the follow-up login, not the registration. The
	 * account is logged in with the registered credentials, with auto-login and remember-password
	 * both set. A null result or an exception yields an empty Protocol.
	 */
	public Protocol<User> quickReg() {
		Protocol<User> protocol = null;
		try {
			protocol = accountNet.quickReg();
			if (protocol == null) {
				protocol = new Protocol<User>();
			}
			if (protocol.body != null) {
				// 设置该用户账号为最后登陆的用户
				saveLastLoginUsername(protocol.body.username);
				// 保存账号
				saveLoginRecord(protocol.body);
				// 登录
				String username = protocol.body.username;
				String password = protocol.body.password;
				// Remember-password is true here, so the registered password is written into the
				// saved JSON.
				protocol = login(username, password, true, true);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<User>();
		}
		return protocol;
	}

	/**
	 * 登录
	 * 
	 * @desc 调用登录协议，并保存登录信息
	 * @param username 登录的用户名
	 * @param password 登陆的密码
	 * @param isAutoLogin 是否自动登录
	 * @param isRemeberPwd 是否记住密码
	 */
	public Protocol<User> login(String username, String password,
			boolean isAutoLogin, boolean isRemeberPwd) {
		Protocol<User> protocol = null;
		try {
			// Returns an empty Protocol on a null response or any exception. A body is present
			// only on success, and its fields are then overwritten with the caller's values before
			// anything is saved.
			protocol = accountNet.login(username, password);
			if (protocol == null) {
				Logger.d("login : " + username + " protocol null");
				protocol = new Protocol<User>();
			} else if (protocol.head != null) {
				// Status -1 is treated as an unknown account, so its stale local record is
				// removed, along with the last-login pointer if it pointed at that account.
				if (protocol.head.status == -1) {
					Logger.d("login : " + username + " not exist");
					deleteLoginRecord(username);
				}
			}
			if (protocol.body != null) {
				// The stored password survives only when isRemeberPwd is true, because
				// convertToAccountJsonStr drops it otherwise.
				protocol.body.password = password;
				protocol.body.isAutoLogin = isAutoLogin;
				protocol.body.isRememberPwd = isRemeberPwd;
				// The registration time comes from Global.regTime, which fastLogin sets from the
				// stored record before calling login.
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;
				// 设置该用户为最后登陆的用户
				saveLastLoginUsername(protocol.body.username);
				// 保存账号
				saveLoginRecord(protocol.body);
				// 保存登录信息
				Global.curAccount = protocol.body;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<User>();
		}
		return protocol;
	}

	/**
	 * 修改用户账号
	 * 
	 * @param newUsername
	 *            新的用户名
	 */
	public void updateUsername(String newUsername, String oldUsername) {
		// Global.curAccount must already be set, since it is dereferenced without a check.
		changeLoginRecord(oldUsername, newUsername, null);
		Global.curAccount.username = newUsername;
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param nickname
	 *            新的昵称
	 */
	public void updateNickname(String nickname, String username, String pwd) {
		User account = getLoginRecord(username);
		// The nickname changes only when the stored record has no password or its password equals
		// pwd. A saved record for the username must exist, or account is null.
		if (account.password == null || account.password.equals(pwd)) {
			account.nickname = nickname;
			changeLoginRecord(username, account);
			Global.curAccount.nickname = nickname;
		}
	}
	/**
	 * 修改用户密码
	 * 
	 * @param newPassword
	 *            新的密码
	 */
	public void updatePassword(String newPassword, String oldUsername) {
		changeLoginRecord(oldUsername, null, newPassword);
		Global.curAccount.password = newPassword;
	}

	/**
	 * 修改本地保存的用户账号或者密码
	 * 
	 * @param newUsername
	 *            新的用户名(通过“修改用户账号”时候用)
	 * @param newPassword
	 *            新的密码(通过“修改用户密码”时候用)
	 */
	private void changeLoginRecord(String oldUsername, String newUsername,
			String newPassword) {
		// The oldUsername record must exist. A null newUsername or newPassword leaves that field
		// unchanged.
		User account = getLoginRecord(oldUsername);
		if (newUsername == null) {
			newUsername = oldUsername;// 这里没有修改用户名只修改密码
		} else {
			account.username = newUsername;
		}
		if (newPassword != null) {
			account.password = newPassword;
		}
		// The order matters. Clearing the last-login pointer first lets deleteLoginRecord skip its
		// own fallback step. The new username is then made the last login, and the record is saved
		// under its new key. For example, renaming "a" to "b" removes key "a", writes the JSON
		// under key "b", and sets "spllu" to "b".
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername(newUsername);
		saveLoginRecord(account);
	}

	/**
	 * This is the same rewrite as the other overload, but with a whole User. A null newAccount
	 * changes nothing.
	 */
	private void changeLoginRecord(String oldUsername, User newAccount) {
		if (newAccount != null) {
			deleteLastLoginUsername();
			deleteLoginRecord(oldUsername);
			saveLastLoginUsername(newAccount.username);
			saveLoginRecord(newAccount);
		}
	}

	/**
	 * 保存最后一次登陆的user
	 * 
	 * @param username
	 */
	private void saveLastLoginUsername(String username) {
		// Keying the store names by URLConfig.getFlag() keeps separate record sets for each flag
		// value.
		String flag = URLConfig.getFlag();
		String rootName = "spv_" + flag;
		RecordUtil.writeRecord(mContext, rootName, "spllu", username);
	}

	/**
	 * 保存登录信息
	 * 
	 * @param account
	 *            登陆信息
	 */
	public void saveLoginRecord(User account) {
		// The record key is account.username, so saving the same username again replaces the
		// earlier JSON. Every save also marks that user as the last login.
		if (account != null) {
			String flag = URLConfig.getFlag();
			String rootName = "splr_" + flag;
			RecordUtil.writeRecord(mContext, rootName, account.username,
					convertToAccountJsonStr(account));
			saveLastLoginUsername(account.username);
		}
	}

	/**
	 * 根据用户名 获取指定的登录信息
	 * 
	 * @param uname
	 *            用户名
	 * @return 登录信息
	 */
	public User getLoginRecord(String uname) {
		// A null or empty name returns null without reading the store.
		if (uname == null || uname.equals("")) {
			return null;
		}
		// Every stored record is parsed on each lookup, and the first one whose username matches
		// is returned.
		ArrayList<User> accounts = getLoginRecords();
		if (accounts != null && accounts.size() > 0) {
			for (User user : accounts) {
				if (user.username.equals(uname)) {
					return user;
				}
			}
		}
		return null;
	}

	/**
	 * 获取用户登录信息的列表
	 * 
	 * @return 用户登录信息列表
	 */
	public ArrayList<User> getLoginRecords() {
		// Returns null rather than an empty list when the store is empty. Records whose JSON fails
		// to parse are skipped.
		ArrayList<User> accounts = new ArrayList<User>();
		String flag = URLConfig.getFlag();
		String rootName = "splr_" + flag;
		HashMap<String, String> records = RecordUtil.readAllRecord(mContext,
				rootName);
		if (records != null && records.size() > 0) {
			Set<Map.Entry<String, String>> set = records.entrySet();
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> mapentry = iterator.next();
				User account = convertToAccount(mapentry.getValue());
				if (account != null) {
					accounts.add(account);
				}
			}
			// The order comes from User's Comparable implementation. deleteLastLoginUsername
			// relies on it when it picks the last element.
			Collections.sort(accounts); // 对用户信息进行排序
		} else {
			accounts = null;
		}
		return accounts;
	}

	/**
	 * 将Json字符串转换为Account类
	 * 
	 * @param accountJsonStr
	 *            Json字符串
	 * @return Account类
	 */
	private User convertToAccount(String accountJsonStr) {
		// Missing keys leave the User's default values, except avatar, which becomes "". Any parse
		// or type error returns null.
		try {
			JSONObject entity = new JSONObject(accountJsonStr);
			User account = new User();
			if (entity.has(PARAM_UID)) {
				account.uid = entity.getInt(PARAM_UID);
			}
			if (entity.has(PARAM_IS_AUTO_LOGIN)) {
				account.isAutoLogin = entity.getBoolean(PARAM_IS_AUTO_LOGIN);
			}
			if (entity.has(PARAM_IS_REMEMBER_PWD)) {
				account.isRememberPwd = entity.getBoolean(PARAM_IS_REMEMBER_PWD);
			}
			if (entity.has(PARAM_JOY_COIN)) {
				account.joyCoin = entity.getLong(PARAM_JOY_COIN);
			}
			if (entity.has(PARAM_AVATAR)) {
				account.avatar = entity.getString(PARAM_AVATAR);
			} else {
				account.avatar = "";
			}
			if (entity.has(PARAM_SYSTEM_AVATAR)) {
				account.systemAvatar = entity.getInt(PARAM_SYSTEM_AVATAR);
			}
			if (entity.has(PARAM_NICKNAME)) {
				account.nickname = entity.getString(PARAM_NICKNAME);
			}
			if (entity.has(PARAM_USERNAME)) {
				account.username = entity.getString(PARAM_USERNAME);
			}
			if (entity.has(PARAM_GENDER)) {
				account.gender = entity.getInt(PARAM_GENDER);
			}
			if (entity.has(PARAM_USER_TYPE)) {
				account.userType = entity.getInt(PARAM_USER_TYPE);
			}
			if (entity.has(PARAM_EMAIL)) {
				account.email = entity.getString(PARAM_EMAIL);
			}
			// The password is read only when the stored remember flag is true.
			if (account.isRememberPwd) {
				if (entity.has(PARAM_PASSWORD)) {
					account.password = entity.getString(PARAM_PASSWORD);
				}
			}
			if (entity.has(REG_TIME)) {
				account.regTime = entity.getLong(REG_TIME);
			}
			return account;
		} catch (Exception e) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 将Account类转换为Json字符串
	 * 
	 * @param account
	 *            Account类
	 * @return Json字符串
	 */
	private String convertToAccountJsonStr(User account) {
		// Empty avatar, nickname and email are omitted from the JSON, and the password is included
		// only when isRememberPwd is true. Returns null if building the JSON throws.
		String jsonStr = null;
		try {
			JSONObject entity = new JSONObject();
			entity.put(PARAM_UID, account.uid);
			entity.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
			entity.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
			entity.put(PARAM_JOY_COIN, account.joyCoin);
			if (account.avatar != null && !"".equals(account.avatar)) {
				entity.put(PARAM_AVATAR, account.avatar);
			}
			entity.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
			if (account.nickname != null && !"".equals(account.nickname)) {
				entity.put(PARAM_NICKNAME, account.nickname);
			}
			entity.put(PARAM_USERNAME, account.username);
			entity.put(PARAM_GENDER, account.gender);
			entity.put(PARAM_USER_TYPE, account.userType);
			if (account.email != null && !"".equals(account.email)) {
				entity.put(PARAM_EMAIL, account.email);
			}
			if (account.isRememberPwd) {
				entity.put(PARAM_PASSWORD, account.password);
			}
			entity.put(REG_TIME, account.regTime);
			jsonStr = entity.toString();
		} catch (Exception e) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(e);
		}
		return jsonStr;
	}

	/**
	 * 从文件中删除最近一次登录用户的登录信息，并且替换最近一次的登录用户名
	 */
	public void deleteLastLoginUsername() {
		// After the pointer is removed, it is pointed at the last record in sorted order. If no
		// records remain, it stays removed.
		String flag = URLConfig.getFlag();
		String rootName = "spv_" + flag;
		RecordUtil.removeRecord(mContext, rootName, "spllu");
		ArrayList<User> records = getLoginRecords();
		if (records != null && records.size() > 0) {
			User record = records.get(records.size() - 1);
			if (record != null) {
				saveLastLoginUsername(record.username);
			}
		}
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 获取最近一次登录的账号信息
	 * 
	 * @return 最近一次登录的账号信息
	 */
	public User getLastLoginRecord() {
		return getLoginRecord(getLastLoginUsername());
	}

	/**
	 * 从文件中删除某一个用户的登录信息，并且如果该登录用户是最近一次登录的用户则也会删除最近一次登录用户的用户名
	 * 
	 * @param uname
	 *            用户名
	 */
	public void deleteLoginRecord(String uname) {
		// Removing the account that is currently the last login moves the pointer to another
		// record via deleteLastLoginUsername.
		String flag = URLConfig.getFlag();
		String rootName = "splr_" + flag;
		RecordUtil.removeRecord(mContext, rootName, uname);
		String lastLoginuname = getLastLoginUsername();
		if (lastLoginuname != null && lastLoginuname.equals(uname)) {
			deleteLastLoginUsername();
		}
	}

	/**
	 * 获取最后登录的用户名
	 * 
	 * @return 最后登录的用户名
	 */
	public String getLastLoginUsername() {
		String flag = URLConfig.getFlag();
		String rootName = "spv_" + flag;
		return RecordUtil.readRecord(mContext, rootName, "spllu");
	}

	/**
	 * Clears every account record and the last-login pointer for the current flag.
	 */
	public void clearAllLoginRecord() {
		String flag = URLConfig.getFlag();
		String rootName = "splr_" + flag;
		RecordUtil.clearRecord(mContext, rootName);
		RecordUtil.removeRecord(mContext, "spv_" + flag, "spllu");
	}

	/**
	 * Both branches call UserAPI rather than this instance's own methods. A null body from the
	 * last-record lookup, meaning there is no pointer or its record is missing, triggers quick
	 * registration.
	 */
	public Protocol<User> fastLogin() {
		Protocol<User> protocol = new Protocol<User>();
		protocol.body = UserAPI.getLastLoginRecord(mContext);
		if (protocol.body == null) {
			// 不存在最后一次登录的账号则进行试玩注册
			Logger.d("fastLogin : reg");
			protocol = UserAPI.quickReg(mContext);
			if (protocol != null && protocol.body != null) {
				// 注册成功
				GlobalHelper.getConnectImpl().onRegResult(true);
			} else {
				// A failure is reported only while the network is up, so an offline failure
				// produces no callback.
				if (Sysgetter.isNetWorking()) {
					// 网络正常但是注册失败
					GlobalHelper.getConnectImpl().onRegResult(false);
				}
			}
		} else {
			// 存在最后一账号则进行登陆
			Global.regTime = protocol.body.regTime;
			// Global.regTime is set before login so that login copies it back into the saved
			// record.
			Logger.d("fastLogin : login use local uname : "
					+ protocol.body.username);
			// When the stored record was saved without remember-password, the password passed here
			// is null.
			protocol = UserAPI.login(mContext, protocol.body.username,
					protocol.body.password, protocol.body.isAutoLogin,
					protocol.body.isRememberPwd);
			if (protocol != null && protocol.body != null) {
				// 登陆成功
				GlobalHelper.getConnectImpl().onLoginResult(true);
			} else {
				if (Sysgetter.isNetWorking()) {
					// 网络正常但是登陆失败
					GlobalHelper.getConnectImpl().onLoginResult(false);
				}
			}
		}
		return protocol;
	}

	public String updateUser(String nickName, String phoneNumber, String token){
		// Returns UserNet's response string unchanged.
		return (accountNet.updateUser(nickName, phoneNumber, token));
	}

}
