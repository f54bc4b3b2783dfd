/*
 * Sends the outcome of a quick-login biometric check to the middleware's Authenticate endpoint,
 * using bearer authentication. The request body carries the stored credentials, the three
 * identifiers from the push payload and the status word. The reply text is parsed into
 * AuthenticateResponse.
 */
package com.cylavel.mfm.quick_login;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.BearerAuthInterceptor;
import com.cylavel.mfm.push_notifications.json.QuickLoginPayload;
import com.cylavel.mfm.quick_login.json.AuthenticateResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class QuickLoginService extends MwRestClient {
  @Inject
  private QuickLoginService() {
    super("ExternalSystemQuickLogin", Android.injector.getInstance(BearerAuthInterceptor.class));
  }

  public AuthenticateResponse authenticate(
          String username, String password,
          QuickLoginPayload payload,
          BioStatus status) {
    JsonBuilder json = new JsonBuilder();
    json.put("Username", username);
    json.put("Password", password);
    json.put("BiometricClientDevice", payload.biometricClientDevice);
    json.put("OriginalClientSession", payload.originalClientSession);
    json.put("PushNotificationToken", payload.pushNotificationToken);
    json.put("BioStatus", status.value);
    String str = postTextWith(null, "Authenticate", json);
    return fromJson(str, AuthenticateResponse.class);
  }

  /**
   * Each constant carries the exact word sent in the BioStatus field; for example, CANCELED sends
   * Canceled.
   */
  public enum BioStatus {
    SUCCEEDED("Succeeded"), FAILED("Failed"), CANCELED("Canceled"), EXPIRED("Expired");

    private final String value;

    BioStatus(String v) {
      value = v;
    }
  }
}
