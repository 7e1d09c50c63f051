// Stand-in for Gson's TypeAdapterFactory under its shrunk name com.google.gson.s (the served Gson
// has no shrunk names): a(e, c.a_2) = create(Gson, TypeToken).
package com.google.gson;

public interface s {
    <T> r<T> a(e gson, com.google.gson.c.a_2<T> type);
}
