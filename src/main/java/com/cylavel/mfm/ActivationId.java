/*
 * Guice binding annotation for fields, letting one injected value be bound apart from other values
 * of the same type.
 */
package com.cylavel.mfm;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ActivationId {
}
