/*
 * Two named inputs: Pin and ChannelId.
 */
package com.cylavel.mfm.auth;

public enum Required {
	Pin,
	ChannelId,
}
