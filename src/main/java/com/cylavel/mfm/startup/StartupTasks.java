/*
 * run does nothing and returns at once, so calling it any number of times has no effect.
 */
package com.cylavel.mfm.startup;

/**
 * Hook run by MemberSessionInitializer once a member session has started. Nothing in the app
 * registers work for it yet.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
    }
}
