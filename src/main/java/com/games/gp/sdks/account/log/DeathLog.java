/*
 * Event record cached in LogCache under log id 1.
 */
package com.games.gp.sdks.account.log;

public class DeathLog extends BaseLog {
    public DeathLog() {
        super(1);
    }
}
