/*
 * A base client for the middleware REST API. It builds its base URL from settings plus the API
 * version, serialises and parses with one shared Jackson mapper, and passes each JSON response,
 * parsed as MwResponse, through a chain of handlers. The error handler throws a ServiceException
 * when the body has an error. The wizard and authorization handlers perform their step and then
 * re-execute the request. postTextWith wraps the post in analytics tracking when the transport
 * holds a login token.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.analytics.AnalyticsSender;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.TokenInterceptor;
import com.cylavel.mfm.configurable_fields.Authenticator;
import com.cylavel.mfm.configurable_fields.json.ConfigurableFieldsDetails;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.layered_security.StatusChecker;
import com.cylavel.mfm.layered_security.json.VerificationStatus;
import com.cylavel.mfm.ofx.OfxDate;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONException;

@SuppressWarnings("ThrowableInstanceNeverThrown")
public class MwRestClient extends HttpServiceClient {

  private static final String API_VERSION_2 = "v2.2";
  private static final String API_VERSION_3 = "v3.1";

  /**
   * JSON property names are UpperCamelCase. Unknown properties are ignored so extra server fields
   * do not fail parsing. Date types and enums use the custom serializers and deserializers
   * registered here.
   */
  public static ObjectMapper createMapper() {
    return new ObjectMapper()
        .setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .registerModule(new SimpleModule()
            .addDeserializer(org.joda.time.LocalDate.class, new JodaDateTimeDeserializer())
            .addDeserializer(Date.class, new DateDeserializer())
            .addDeserializer(OfxDate.class, new OfxDateDeserializer())
            .addSerializer(org.joda.time.LocalDate.class, new JodaLocalDateSerializer())
            .addSerializer(Date.class, new DateSerializer())
            .addSerializer(OfxDate.class, new OfxDateSerializer())
            .addSerializer(Enum.class, new UpperCamelEnumSerializer())
        );
  }

  /**
   * This shared mapper is the base configuration plus MwDeserializerModifier, and the static
   * helpers below all use it.
   */
  protected static final ObjectMapper mapper =
      createMapper().registerModule(new SimpleModule().setDeserializerModifier(new MwDeserializerModifier()));

  /**
   * Serialises with Jackson, then reparses into a JsonBuilder. A JSONException is rethrown as
   * IllegalStateException.
   */
  protected static JsonBuilder toRequestBody(Object data) {
    try {
      return new JsonBuilder(toJson(data));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String toJson(Object obj) {
    try {
      return mapper.writeValueAsString(obj);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }

  @Nullable
  public static <T> T fromJson(@Nullable String data, Class<T> cls) {
    try {
      // Null or empty input returns null without parsing, and malformed JSON surfaces as
      // RuntimeIOException.
      return StringUtils.isEmpty(data) ? null : mapper.readValue(data, cls);
    } catch (IOException e) {
      throw new RuntimeIOException(e);
    }
  }

  protected static <T> T fromJsonNode(@Nonnull ObjectNode node, Class<T> cls) {
    try {
      T value = mapper.treeToValue(node, cls);
      // treeToValue can yield null, for example for a JSON null node. That case is rejected so
      // callers always get a value.
      if (value == null)
        throw new IllegalStateException("Deserialized value must not be a null");
      return value;
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }

  public static <T extends StringStatusResponse> T checkSuccess(T response) {
    // Requires an exact, case-sensitive match on "Success". Any other status, including null,
    // throws with the server's message.
    if ("Success".equals(response.status))
      return response;
    throw new ServiceException(response.message);
  }

  public static String apiVersion() {
    // Settings are read on every call. For example, useApiV3 true gives "v3.1" and false gives
    // "v2.2".
    return Android.injector.getInstance(Settings2.class).useApiV3 ? API_VERSION_3 : API_VERSION_2;
  }

  protected MwRestClient(@Nullable String url) {
    this(url, Android.injector.getInstance(TokenInterceptor.class));
    // Links the wizard-event handler and then the authorization handler after MwErrorHandler. The
    // two-argument constructor adds neither, so its clients keep only the error handler.
    responseHandler.setNext(new WizardEventHandler()).setNext(new AuthorizationHandler());
  }

  /**
   * The base URL is middlewareUrl joined by TextUtils2.concat with, for example, "v3.1/rest/",
   * followed by url.
   */
  protected MwRestClient(@Nullable String url, @Nullable HttpClient transport) {
    //noinspection ConstantConditions
    super(TextUtils2.concat(Android.injector.getInstance(Settings2.class).middlewareUrl, apiVersion() + "/rest/") + url, transport);
  }

  @Override
  protected HttpResponse execute(Object message, HttpRequest request) {
    HttpResponse response = super.execute(message, request);
    // Only JSON responses are parsed and handed to the chain. Other content types are returned
    // untouched.
    if (isRedirectResponse(response)) {
      MwResponse data = fromJson(response.body.text(), MwResponse.class);
      // The chain's result replaces the response, so a caller receives the response of any retried
      // request.
      response = responseHandler.handleResponse(data, response, request);
    }
    return response;
  }

  protected final ChainedResponseHandler responseHandler = new MwErrorHandler();

  @Inject
  private AnalyticsSender analytics;

  @Override
  protected final String postTextWith(Object message, String url, @Nonnull JsonBuilder data) {
    String accessToken = null;
    String sessionKey = null;
    // Tokens are read only when the transport is a TokenInterceptor. Otherwise accessToken stays
    // null and the post goes out directly.
    if (transport instanceof TokenInterceptor) {
      accessToken = ((TokenInterceptor) this.transport).getTokenStore().getLogin();
      sessionKey = ((TokenInterceptor) this.transport).getTokenStore().getSessionLogin();
    }
    // With a login token, the real post runs as the callback passed to analytics.track, and the
    // callback calls executeDirect to perform the plain post.
    return accessToken == null ? super.postTextWith(message, url, data) :
        analytics.track(accessToken, sessionKey, data, () -> executeDirect(message, url, data));
  }

  private String executeDirect(Object message, String url, @Nonnull JsonBuilder data) {
    return super.postTextWith(message, url, data);
  }

  /**
   * A non-numeric or null code becomes a null code. For example, "401" gives 401 and "AUTH" gives
   * null. This method always throws.
   */
  protected void raiseMwError(MwResponse.MwError error) {
    Integer code;
    try {
      code = Integer.valueOf(error.code);
    } catch (NumberFormatException e) {
      code = null;
    }
    throw new ServiceException(code, error.message);
  }

  // true when the response carries a JSON body
  private static boolean isRedirectResponse(HttpResponse response) {
    // An unparsable content type gives a null MediaType and counts as not JSON. Parameters such as
    // charset are ignored, because only type and subtype are compared.
    okhttp3.MediaType mediaType = okhttp3.MediaType.parse(response.contentType);
    return mediaType != null &&
        HttpRequest.JSON.subtype().equals(mediaType.subtype()) &&
        HttpRequest.JSON.type().equals(mediaType.type());
  }

  /**
   * Any body with an error object throws from raiseMwError, so the return statement is never
   * reached.
   */
  private class MwErrorHandler extends ChainedResponseHandler {
    @Override
    protected boolean canHandle(MwResponse data) {
      return data.error != null;
    }

    @Override
    protected HttpResponse processResponse(MwResponse data, HttpResponse response, HttpRequest request) {
      raiseMwError(data.error);
      return response;
    }
  }

  private class WizardEventHandler extends ChainedResponseHandler {
    private final Set<String> wizardEvents = com.google.common.collect.ImmutableSet.of("TriggeredWizardEvent");
    private final Authenticator configurableFields = Android.injector.getInstance(Authenticator.class);

    {
      // Construction fails with IllegalStateException if the injector returns no Authenticator.
      com.google.common.base.Preconditions.checkState(configurableFields != null);
    }

    @Override
    protected boolean canHandle(MwResponse data) {
      return data.event != null && wizardEvents.contains(data.event.type);
    }

    @Override
    protected HttpResponse processResponse(MwResponse data, HttpResponse response, HttpRequest request) {
      // After the wizard step, the request is re-executed with a null message. That response
      // passes through execute's handling again, so a repeated wizard event starts another round.
      if (data.event.type.equals("TriggeredWizardEvent")) {
        ConfigurableFieldsDetails details = fromJsonNode(data.event.details, ConfigurableFieldsDetails.class);
        configurableFields.authenticate(details.wizardId);
        // retry the request
        response = MwRestClient.this.execute(null, request);
      }
      return response;
    }
  }

  private class AuthorizationHandler extends ChainedResponseHandler {
    private final AuthSessionManager authService = Android.injector.getInstance(AuthSessionManager.class);
    private final com.cylavel.mfm.layered_security.StatusChecker layeredSecurity = Android.injector.getInstance(StatusChecker.class);

    @Override
    protected boolean canHandle(MwResponse data) {
      // Handles only a status other than ALLOWED, and only while a user is logged in.
      return data.authorizationStatus != null &&
          data.authorizationStatus != VerificationStatus.ALLOWED &&
          authService.isLoggedIn();
    }

    @Override
    protected HttpResponse processResponse(MwResponse data, HttpResponse response, HttpRequest request) {
      // checkStatus gets the server's verification id and status before the request is
      // re-executed. The retry goes back through execute and the chain.
      layeredSecurity.checkStatus(data.verificationId, data.authorizationStatus);
      // retry after authorization
      response = MwRestClient.this.execute(null, request);
      return response;
    }
  }

}
