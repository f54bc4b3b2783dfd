/*
 * Supplier of the current push token as a string.
 */
package com.cylavel.mfm.push_notifications;

import com.cylavel.common.lang.function.Supplier;

public interface PushTokenProvider extends Supplier<String> {
}
