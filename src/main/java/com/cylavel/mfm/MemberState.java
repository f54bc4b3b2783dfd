/*
 * Holds per-member session flags and identifiers as plain fields; MemberSessionInitializer sets
 * initialized when its session setup finishes.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.auth.MemberScoped;

@MemberScoped
public class MemberState {
    public boolean hasAccounts;
    public boolean hasBills;
    public boolean hasTransfers;
    public boolean hasAlerts;
    public String userId;
    public String sessionToken;
    public String deviceId;
    public boolean isOnboarded;
    public boolean isLocked;

    boolean initialized;

}
