/*
 * Marker annotation for fields; RUNTIME retention keeps it readable through reflection.
 */
package com.cylavel.common.system;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RecordManaged {
}
