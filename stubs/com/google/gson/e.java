// Stand-in for Gson (the Gson object) under its shrunk name com.google.gson.e: a(c.a_2) =
// getAdapter(TypeToken), handed on to the served Gson.
package com.google.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class e {
    public final Gson gson = new Gson();

    public <T> r<T> a(com.google.gson.c.a_2<T> type) {
        final TypeAdapter<T> adapter = gson.getAdapter(type.token);
        return new r<T>() {
            @Override
            public T a(JsonReader in) throws IOException {
                return adapter.read(in);
            }

            @Override
            public void a(JsonWriter out, T value) throws IOException {
                adapter.write(out, value);
            }
        };
    }
}
