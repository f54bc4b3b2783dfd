/*
 * Plain data holder for one stored member row, filled and read by the database code.
 */
package com.cylavel.mfm;

/**
 * One stored member row: a user name with a member number hash. Mail rows refer to it by
 * memberId, which DatabaseManager reissues on every save.
 */
public class Member {
    public long memberId;
    public String username;
    public String memberNumberHash;
}
