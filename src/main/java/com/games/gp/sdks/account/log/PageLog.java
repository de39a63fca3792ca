/*
 * Event record cached in LogCache under log id 8.
 */
package com.games.gp.sdks.account.log;

public class PageLog extends BaseLog {
    public PageLog() {
        super(8);
    }
}
