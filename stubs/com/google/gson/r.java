// Stand-in for Gson's TypeAdapter under its shrunk name com.google.gson.r: a(JsonReader) = read,
// a(JsonWriter, T) = write. It is a real TypeAdapter, so the served Gson can use it too.
package com.google.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class r<T> extends TypeAdapter<T> {
    public abstract T a(JsonReader in) throws IOException;

    public abstract void a(JsonWriter out, T value) throws IOException;

    @Override
    public final T read(JsonReader in) throws IOException {
        return a(in);
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        a(out, value);
    }
}
