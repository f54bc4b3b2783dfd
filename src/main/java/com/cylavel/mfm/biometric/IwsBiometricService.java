/*
 * Binds BiometricService to the IwsScoped scope, giving it the BearerAuthInterceptor obtained from
 * the application injector.
 */
package com.cylavel.mfm.biometric;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.auth.BearerAuthInterceptor;
import com.cylavel.mfm.iws.IwsScoped;

import javax.inject.Inject;

@IwsScoped
public class IwsBiometricService extends BiometricService {
    @Inject
    protected IwsBiometricService() {
        super(Android.injector.getInstance(BearerAuthInterceptor.class));
    }
}
