/*
 * Guice type listener. It collects each encountered type's @PostConstruct methods once per type
 * and registers an injection listener that calls them on every injected instance.
 */
package com.cylavel.mfm.drawer;

import com.google.inject.TypeLiteral;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

/**
 * Runs the @PostConstruct methods of injected objects (DrawerMenu, DrawerHeader) after their members
 * are injected, superclass methods first.
 */
public class PostConstructListener implements TypeListener {
    @Override
    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        final List<Method> methods = new ArrayList<>();
        // Walks from the concrete class up to Object, without including Object.
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(PostConstruct.class)) {
                    method.setAccessible(true);
                    // Inserting at the front puts superclass methods, which are found later,
                    // before subclass ones; within one class the order follows getDeclaredMethods,
                    // which is unspecified.
                    methods.add(0, method);
                }
            }
        }
        if (methods.isEmpty()) {
            return;
        }
        encounter.register(new InjectionListener<I>() {
            @Override
            public void afterInjection(I injectee) {
                for (Method method : methods) {
                    try {
                        // Methods are called with no arguments. Any failure, including a method
                        // that takes parameters, is rethrown as IllegalStateException and stops
                        // the remaining calls.
                        method.invoke(injectee);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
