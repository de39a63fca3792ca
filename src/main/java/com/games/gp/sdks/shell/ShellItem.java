package com.games.gp.sdks.shell;

/**
 * One promoted app of the shell screen: its package, its image url (empty for the bundled
 * default image) and whether it is shown as a big image.
 */
public class ShellItem {
    /**
     * Null or empty makes a tap on the image enter the game instead of opening Google Play.
     */
    private String pgName;
    private String icon;
    private boolean bigImg;
    private int ignoreTime;

    public String getPgName() {
        return pgName;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isBigImg() {
        return bigImg;
    }

    public void setBigImg(boolean bigImg) {
        this.bigImg = bigImg;
    }

    public int getIgnoreTime() {
        return ignoreTime;
    }
}
