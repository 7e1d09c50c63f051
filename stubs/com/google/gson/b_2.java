// Stand-in for Gson's FieldAttributes under its shrunk name com.google.gson.b_2, handed on to the
// served FieldAttributes: a() = getName().
package com.google.gson;

import java.lang.reflect.Field;

public final class b_2 {
    private final FieldAttributes attributes;

    public b_2(Field f) {
        attributes = new FieldAttributes(f);
    }

    public String a() {
        return attributes.getName();
    }
}
