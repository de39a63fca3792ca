/*
 * Event record cached in LogCache under log id 3.
 */
package com.games.gp.sdks.account.log;

public class ChargeLog extends BaseLog {
    public ChargeLog() {
        super(3);
    }
}
