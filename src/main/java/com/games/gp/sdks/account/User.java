/*
 * Plain account record filled from server replies; ordering compares only regTime, so accounts
 * with equal times compare equal.
 */
package com.games.gp.sdks.account;

/**
 * One account; sorted by regTime, so the newest is last.
 */
public class User implements Comparable<User> {
    public int uid;
    public String username;
    public String password;
    public String nickname;
    public String avatar;
    public int systemAvatar;
    public long joyCoin;
    public int gender;
    public int userType;
    public String email;
    public boolean isAutoLogin;
    public boolean isRememberPwd;
    public long regTime;

    @Override
    public int compareTo(User other) {
        // Long.compare avoids overflow from subtracting.
        return Long.compare(regTime, other.regTime);
    }
}
