/*
 * Per-user session data. Username and token are set once through setCredentials and can be read
 * only after that, while sessionKey can be replaced at any time with a non-blank value.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.auth.UserScoped;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

@UserScoped
public class SessionInfo {

  private String username;
  private String token;
  private boolean initialized;

  public String getUsername() {
    com.google.common.base.Preconditions.checkState(initialized);
    return username;
  }

  public String getToken() {
    com.google.common.base.Preconditions.checkState(initialized);
    return token;
  }

  public void setCredentials(String username, String token) {
    // A second call throws IllegalStateException, so credentials cannot change within one
    // instance.
    com.google.common.base.Preconditions.checkState(!initialized);
    this.username = username;
    this.token = token;
    this.initialized = true;
  }

  public String displayName;

  /**
   * The field is volatile, so a key set on one thread is seen by readers on other threads without
   * locking.
   */
  private volatile String sessionKey;

  public String getSessionKey() {
    return sessionKey;
  }

  public void setSessionKey(String key) {
    if (StringUtils.isBlank(key)) {
      throw new IllegalStateException();
    }
    sessionKey = key;
  }

  @Inject
  private SessionInfo() {
  }
}
