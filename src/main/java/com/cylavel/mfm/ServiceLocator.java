/*
 * Static shortcuts to instances from Android.injector, resolved once when this class is first
 * initialised, so the injector must be ready before any field here is read. The private
 * constructor keeps the class a plain namespace.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;

public class ServiceLocator {

  public static final AuthCoordinator accountServices = Android.injector.getInstance(AuthCoordinator.class);
  public static final AgreementStore sessionService = Android.injector.getInstance(AgreementStore.class);
  public static final AuthSessionManager userService = Android.injector.getInstance(AuthSessionManager.class);
  static final SessionTimeoutMonitor securityService = Android.injector.getInstance(SessionTimeoutMonitor.class);
  public static final UiRegions messageService = Android.injector.getInstance(UiRegions.class);

  public static final CacheLifecycle cacheLifecycleService = Android.injector.getInstance(CacheLifecycle.class);

  private ServiceLocator() {
  }

}
