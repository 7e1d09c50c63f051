// Stand-in for Gson's Primitives under its shrunk name com.google.gson.b.i: a(Type) =
// isPrimitive, handed on to the served Primitives.
package com.google.gson.b;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class i {
    private i() {
    }

    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
