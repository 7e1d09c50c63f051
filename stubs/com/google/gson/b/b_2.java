// Stand-in for Gson's $Gson$Types under its shrunk name com.google.gson.b.b_2:
// a(Type, Class, Type) = resolve, handed on to the served $Gson$Types.
package com.google.gson.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b_2 {
    private b_2() {
    }

    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return $Gson$Types.resolve(context, contextRawType, toResolve);
    }
}
