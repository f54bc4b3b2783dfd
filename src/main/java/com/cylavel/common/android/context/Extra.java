package com.cylavel.common.android.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates fields to be filled with extras on {@link EnhancedActivity#onCreate(Bundle)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Extra {
    /**
     * The key of the intent extra. The field is set only if the extras contain it.
     */
    String value();
}
