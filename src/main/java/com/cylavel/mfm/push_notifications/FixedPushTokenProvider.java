/*
 * Token supplier whose get always returns the string given at construction, through getToken.
 */
package com.cylavel.mfm.push_notifications;

public class FixedPushTokenProvider implements PushTokenProvider {

    private final String token;

    @Override
    public String get() {
        return getToken();
    }

    public FixedPushTokenProvider(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
