// Stand-in for Gson's JsonAdapterAnnotationTypeAdapterFactory under its shrunk name
// com.google.gson.b.a.d_2: static a(c_2, e, c.a_2, a.b_2) = getTypeAdapter, the adapter that a
// field's JsonAdapter-like annotation names (an r, or an s asked for the field's type).
package com.google.gson.b.a;

import com.google.gson.b.c_2;
import com.google.gson.e;
import com.google.gson.r;
import com.google.gson.s;

public final class d_2 {
    public static r<?> a(c_2 constructorConstructor, e gson, com.google.gson.c.a_2<?> type,
                         com.google.gson.a.b_2 annotation) {
        Object instance = constructorConstructor.a(com.google.gson.c.a_2.a(annotation.a())).a();
        if (instance instanceof r) {
            return (r<?>) instance;
        }
        if (instance instanceof s) {
            return ((s) instance).a(gson, type);
        }
        throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                + instance.getClass().getName() + " as a @JsonAdapter for " + type.b
                + ". @JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
    }
}
