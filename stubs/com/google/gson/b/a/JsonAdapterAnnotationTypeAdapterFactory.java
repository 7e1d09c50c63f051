// Stand-in for Gson's JsonAdapterAnnotationTypeAdapterFactory
// (com.google.gson.internal.bind, whose getTypeAdapter is package-private): static getTypeAdapter,
// the adapter that a field's @JsonAdapter names (a TypeAdapter, or a TypeAdapterFactory asked for
// the field's type).
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterAnnotationTypeAdapterFactory {
    public static TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructorConstructor, Gson gson,
                                                TypeToken<?> type, JsonAdapter annotation) {
        Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
        if (instance instanceof TypeAdapter) {
            return (TypeAdapter<?>) instance;
        }
        if (instance instanceof TypeAdapterFactory) {
            return ((TypeAdapterFactory) instance).create(gson, type);
        }
        throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                + instance.getClass().getName() + " as a @JsonAdapter for " + type.getType()
                + ". @JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
    }
}
