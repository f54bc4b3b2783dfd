/*
 * Guice bindings: injecting StringLoader yields DefaultStringLoader, and injecting Environment2
 * yields IwsAssetStorage.
 */
package com.cylavel.mfm.iws;

import com.google.inject.AbstractModule;
import com.cylavel.common.system.Environment2;

public class IwsModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(StringLoader.class).to(DefaultStringLoader.class);
        bind(Environment2.class).to(IwsAssetStorage.class);
    }
}
