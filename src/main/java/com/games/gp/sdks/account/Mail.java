package com.games.gp.sdks.account;

/**
 * One mail of plane/getMailList. type picks the button and its action (see MailDetailDialog).
 */
public class Mail {
    public String id;
    public int type;
    public String title;
    public String content;
    public String value;
    /**
     * 0 means not read or not rewarded; loadMails keeps the higher of the server and saved values.
     */
    public int isRead;
    public int isReward;
}
