// Stand-in for Gson's ExclusionStrategy under its shrunk name com.google.gson.a_2:
// a(b_2) = shouldSkipField(FieldAttributes), b(Class) = shouldSkipClass.
package com.google.gson;

public interface a_2 {
    boolean a(b_2 field);

    boolean b(Class<?> clazz);
}
