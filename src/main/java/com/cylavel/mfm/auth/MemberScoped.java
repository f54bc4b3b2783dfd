/*
 * Guice scope annotation for member-bound objects; injecting annotated types needs a Scope bound
 * to it.
 */
package com.cylavel.mfm.auth;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ScopeAnnotation
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MemberScoped {}
