/*
 * Starts a fresh login attempt. authenticate calls restart on the inherited block scope, then
 * passes the username and password to the SessionInfo the provider returns after that restart.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.system.BlockScope;
import com.cylavel.mfm.SessionInfo;

import javax.inject.Inject;
import javax.inject.Provider;

public class AuthCoordinator extends BlockScope {

	@Inject private Provider<SessionInfo> authBridgeProvider;

	public void authenticate(String username, String password) {
		restart();
		SessionInfo authBridge = authBridgeProvider.get();
		authBridge.setCredentials(username, password);
	}

}
