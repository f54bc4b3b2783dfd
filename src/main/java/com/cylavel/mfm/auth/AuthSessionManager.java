package com.cylavel.mfm.auth;

import com.cylavel.common.system.BlockScope;

/**
 * Block scope checked by ensureAuthorized and by the token-store provider when multi-step auth is
 * off.
 */
public class AuthSessionManager extends BlockScope {
  /**
   * A member is logged in while this scope is active.
   */
  public boolean isLoggedIn() {
    return isActive();
  }
}
