package com.lorvidex.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JsonTypeAdapter that JsonConverter uses for the annotated field's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TypeAdapterBinding {
    Class<? extends JsonTypeAdapter> adapter();
}
