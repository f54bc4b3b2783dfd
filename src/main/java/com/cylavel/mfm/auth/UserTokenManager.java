/*
 * User-scoped token manager that inherits all refresh behaviour unchanged; the private injectable
 * constructor leaves creation to the injector.
 */
package com.cylavel.mfm.auth;

import javax.inject.Inject;

@UserScoped
class UserTokenManager extends AbstractTokenManager {

    @Inject
    private UserTokenManager() {
    }

}
