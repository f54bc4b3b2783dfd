/*
 * Three client action values, annotated @Keep so code shrinking leaves the enum intact.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

@Keep
public enum ClientAction {
    LOCK_FEATURE, LOGOUT_USER, LOCKOUT_USER
}
