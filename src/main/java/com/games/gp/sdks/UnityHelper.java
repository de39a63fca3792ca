/*
 * Passes a string message to a named method on a Unity game object.
 */
package com.games.gp.sdks;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
    public static void UnitySendMessage(String obj, String method, String msg) {
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
