/*
 * Marks types, methods or fields for a custom Guice scope and is kept at runtime so the injector
 * can read it.
 */
package com.cylavel.mfm.iws;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ScopeAnnotation
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface IwsScoped {
}
