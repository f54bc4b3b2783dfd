/*
 * Intent extra key under which an LsSession travels between verification screens.
 */
package com.cylavel.mfm.layered_security;

class SessionExtras {
    static final String sessionExtraKey = "com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION";
}
