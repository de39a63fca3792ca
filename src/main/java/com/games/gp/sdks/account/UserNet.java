/*
 * Sends account requests to the server root and turns the JSON replies into Protocol<User>
 * objects. quickReg and login go through post, which reads the status and, on success, the user
 * data via toUser. updateUser returns the raw text instead. quickReg also stamps the new account's
 * regTime from the device clock.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.URLConfig;

import org.json.JSONObject;

/**
 * Account calls: user/quickReg, user/login and user/updateUser, replies {"status":..,"data":..}.
 */
public class UserNet extends BaseNet {

    /**
     * A new account; its body has the username and password, is remembered, and its regTime
     * (also Global.regTime) is now.
     */
    public Protocol<User> quickReg() {
        Protocol<User> protocol = post("user/quickReg", new JSONObject());
        // A failed registration leaves Global.regTime and the returned protocol untouched.
        if (protocol.body != null) {
            Global.regTime = System.currentTimeMillis();
            protocol.body.regTime = Global.regTime;
            protocol.body.isRememberPwd = true;
        }
        return protocol;
    }

    /** head.status -1: no such user; body: the account. */
    public Protocol<User> login(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return post("user/login", json);
    }

    /** The raw reply; "" on failure. */
    public String updateUser(String nickName, String phoneNumber, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", nickName);
            json.put("phone", phoneNumber);
            json.put("token", token);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return GPHttp.postString(URLConfig.SERVER_ROOT + "user/updateUser", "", json);
    }

    /** head is null when the reply is not JSON; body is set when status > 0 and data is an object. */
    private Protocol<User> post(String path, JSONObject json) {
        Protocol<User> protocol = new Protocol<User>();
        String rs = GPHttp.postString(URLConfig.SERVER_ROOT + path, "", json);
        try {
            JSONObject reply = new JSONObject(rs);
            protocol.head = new Protocol.Head();
            // A missing status reads as 0, which counts as failure below.
            protocol.head.status = reply.optInt("status", 0);
            JSONObject data = reply.optJSONObject("data");
            // E.g. {"status":1,"data":{"uid":5}} gives body.uid 5 with username null;
            // {"status":-1} gives head.status -1 and no body.
            if (protocol.head.status > 0 && data != null) {
                protocol.body = toUser(data);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return protocol;
    }

    private static User toUser(JSONObject data) throws Exception {
        User user = new User();
        // opt* readers give 0 for absent numeric fields; the string fields below stay null unless
        // present.
        user.uid = data.optInt("uid");
        user.joyCoin = data.optLong("joycoin");
        user.systemAvatar = data.optInt("system_avatar");
        user.gender = data.optInt("gender");
        user.userType = data.optInt("user_type");
        if (data.has("username")) {
            user.username = data.getString("username");
        }
        if (data.has("password")) {
            user.password = data.getString("password");
        }
        if (data.has("nickname")) {
            user.nickname = data.getString("nickname");
        }
        if (data.has("avatar")) {
            user.avatar = data.getString("avatar");
        }
        if (data.has("email")) {
            user.email = data.getString("email");
        }
        return user;
    }
}
