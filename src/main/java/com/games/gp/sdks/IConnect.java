/*
 * Login and registration result callbacks plus a remote config string lookup.
 */
package com.games.gp.sdks;

public interface IConnect {
    void onLoginResult(boolean flag);//登陆结果处理通知

    void onRegResult(boolean flag);//账号注册处理结果

    String getRemoteStringParam(String key, String defaultValue);
}
