// Stand-in for Gson's TypeAdapterRuntimeTypeWrapper (com.google.gson.internal.bind), made with
// (context, delegate, declared type): handed on to the served wrapper, which writes a value with
// the adapter of its runtime type where that is more specific.
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

public final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> wrapper;

    @SuppressWarnings("unchecked")
    public TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        try {
            // The served wrapper's constructor is package-private.
            Constructor<?> constructor = Class.forName("com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper")
                    .getDeclaredConstructor(Gson.class, TypeAdapter.class, Type.class);
            constructor.setAccessible(true);
            wrapper = (TypeAdapter<T>) constructor.newInstance(context, delegate, type);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return wrapper.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        wrapper.write(out, value);
    }
}
