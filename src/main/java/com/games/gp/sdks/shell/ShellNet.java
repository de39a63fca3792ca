/*
 * Fetches the shell configuration with a parameterless POST, returning the raw response, or an
 * empty string when the request throws.
 */
package com.games.gp.sdks.shell;

import com.games.gp.sdks.GPHttp;

import org.json.JSONObject;

public class ShellNet {

	public String LoadShellConfig(){

		JSONObject param = null;

		String res = "";
		try {
			res = GPHttp.postString("https://api.sdkhost.example/apporder/gmgADIssue2", "data",param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
