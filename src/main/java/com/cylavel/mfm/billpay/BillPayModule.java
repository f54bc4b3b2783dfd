/*
 * Guice module that supplies BillPayService by reading the useApiV3 flag of the injected Settings2
 * on each provision. It returns the V3 implementation when the flag is set and V2 otherwise, and
 * only the chosen Provider's get() is called.
 */
package com.cylavel.mfm.billpay;

import com.google.inject.Binder;
import com.google.inject.Provides;
import com.cylavel.mfm.iws.Settings2;

import javax.inject.Provider;

public class BillPayModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
    }

    @Provides
    private BillPayService provideBillPayService(final Settings2 iwsSettings,
                                                 final Provider<BillPayServiceV2> v2,
                                                 final Provider<BillPayServiceV3> v3)
    {
        return iwsSettings.useApiV3 ? v3.get() : v2.get();
    }
}
