/*
 * Records the agreement status in the shared session state after restarting its inherited block
 * scope.
 */
package com.cylavel.mfm.auth;

import com.cylavel.common.system.BlockScope;

import javax.inject.Inject;
import javax.inject.Provider;

public class AgreementStore extends BlockScope {

	@Inject
	private Provider<AuthSessionState> sessionState;

	public void setAgreementStatus(AgreementStatus status) {
		restart();
		sessionState.get().agreementStatus = status;
	}
}
