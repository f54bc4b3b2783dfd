/*
 * Request scopes; buildAuthRequest sends the lowercased name, for example "ofx".
 */
package com.cylavel.mfm.auth;

public enum AuthScope {
	OFX,
	PUBLIC,
}
