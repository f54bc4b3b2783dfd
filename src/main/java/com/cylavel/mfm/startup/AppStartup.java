/*
 * Configures RoboGuice and Guice once at process start, before any injection happens. init turns
 * off annotation databases and installs a process-wide hierarchy traversal filter. It then makes
 * InjectionPoint capture that filter at once. The order matters: the factory must be set before
 * the first InjectionPoint lookup, which the final call performs.
 */
package com.cylavel.mfm.startup;

import android.app.Application;

import com.google.inject.Guice;
import com.google.inject.HierarchyTraversalFilter;
import com.google.inject.HierarchyTraversalFilterFactory;
import com.google.inject.spi.InjectionPoint;

import roboguice.RoboGuice;

/**
 * Process-start setup, run from MfmApplication.onCreate. It must not touch MfmApp or the injector:
 * the injector is created later, on the loading thread.
 */
public final class AppStartup {
    private AppStartup() {
    }

    public static void init(Application application) {
        // The generated annotation database lists the names of a shrunk build, so injection points
        // are found by reflection instead.
        RoboGuice.setUseAnnotationDatabases(false);
        // Guice's InjectionPoint keeps the first filter it gets for the whole process. RoboGuice's
        // reflection filter keeps the state of one class walk in the filter, so two threads
        // finding injection points at once (the loading thread and the main thread) made a screen
        // skip its superclasses' @Inject fields. This filter decides from the class alone, and
        // InjectionPoint takes it now, before the injector is created.
        Guice.setHierarchyTraversalFilterFactory(new HierarchyTraversalFilterFactory() {
            @Override
            public HierarchyTraversalFilter createHierarchyTraversalFilter() {
                return new HierarchyTraversalFilter() {
                    @Override
                    public boolean isWorthScanning(Class<?> type) {
                        // Example: android.widget.TextView and every class whose name starts with
                        // "android", which includes androidx, are never scanned; other classes are
                        // scanned when the base filter allows.
                        return super.isWorthScanning(type) && !type.getName().startsWith("android");
                    }
                };
            }
        });
        // AppStartup is scanned only as a class with no injected members; the scan itself has no
        // other effect.
        InjectionPoint.forInstanceMethodsAndFields(AppStartup.class);
    }
}
