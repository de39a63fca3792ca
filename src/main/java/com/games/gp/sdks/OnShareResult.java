/*
 * Receives the outcome of a share, success or failure, each with a message.
 */
package com.games.gp.sdks;

public interface OnShareResult {
    void OnSuccess(String msg);

    void OnFailed(String msg);
}
