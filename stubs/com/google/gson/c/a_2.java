// Stand-in for Gson's TypeToken under its shrunk name com.google.gson.c.a_2: a = rawType,
// b = type, static a(Type) = TypeToken.get(Type); handed on to the served TypeToken.
package com.google.gson.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class a_2<T> {
    public final Class<? super T> a;
    public final Type b;
    public final TypeToken<T> token;

    private a_2(TypeToken<T> token) {
        this.token = token;
        this.a = token.getRawType();
        this.b = token.getType();
    }

    public static a_2<?> a(Type type) {
        return new a_2<>(TypeToken.get(type));
    }
}
