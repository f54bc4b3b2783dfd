/*
 * Enumerates five credential storage modes, from DISABLED through SAVE_PASSWORD, with no behaviour
 * of its own.
 */
package com.cylavel.mfm.iws;

public enum CredentialStorage {
    DISABLED,
    USERNAME_ONLY,
    REMEMBER_USERNAME_DEFAULT_ON,
    REMEMBER_USERNAME_DEFAULT_OFF,
    SAVE_PASSWORD
}
