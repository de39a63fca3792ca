/*
 * Event record cached in LogCache under log id 2.
 */
package com.games.gp.sdks.account.log;

public class ConsumeLog extends BaseLog {
    public ConsumeLog() {
        super(2);
    }
}
