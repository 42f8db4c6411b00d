/*
 * Stand-in for the maker's JSON library (com.transsion.json): names a field's JSON key. An empty
 * name keeps the field's own name.
 */
package com.transsion.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TserializedName {
    String name() default "";
}
