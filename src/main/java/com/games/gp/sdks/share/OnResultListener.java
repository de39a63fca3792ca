/*
 * Callback with a success flag and a result object of any type.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
    void OnResult(boolean success, Object param);
}
