/*
 * An empty Guice module: configure binds nothing, so installing it adds no bindings of its own.
 */
package com.cylavel.common.lang;

import com.google.inject.AbstractModule;

/**
 * The module of the common helpers, installed after RoboGuice's default module. The helpers are
 * static or injected by their own constructors, so it binds nothing.
 */
public class CommonModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
