// Stand-in for Gson's ConstructorConstructor under its shrunk name com.google.gson.b.c_2:
// a(TypeToken) = get, handed on to the served ConstructorConstructor (no instance creators).
package com.google.gson.b;

import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.Collections;

public final class c_2 {
    private final ConstructorConstructor constructors = new ConstructorConstructor(
            Collections.emptyMap(), true, Collections.<ReflectionAccessFilter>emptyList());

    public <T> h<T> a(com.google.gson.c.a_2<T> type) {
        final ObjectConstructor<T> constructor = constructors.get(type.token);
        return new h<T>() {
            @Override
            public T a() {
                return constructor.construct();
            }
        };
    }
}
