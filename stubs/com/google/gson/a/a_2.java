// Stand-in for Gson's @Expose under its shrunk name com.google.gson.a.a_2: a() = serialize,
// b() = deserialize.
package com.google.gson.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
    boolean a() default true;

    boolean b() default true;
}
