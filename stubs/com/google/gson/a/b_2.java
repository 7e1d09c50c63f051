// Stand-in for Gson's @JsonAdapter under its shrunk name com.google.gson.a.b_2: a() = value, the
// class of an r (TypeAdapter) or s (TypeAdapterFactory).
package com.google.gson.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface b_2 {
    Class<?> a();
}
