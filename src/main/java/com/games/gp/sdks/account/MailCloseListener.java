/*
 * Callback run when the mail dialog has closed.
 */
package com.games.gp.sdks.account;

public interface MailCloseListener {
    void onClose();
}
