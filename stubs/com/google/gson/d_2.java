// Stand-in for Gson's FieldNamingStrategy under its shrunk name com.google.gson.d_2:
// a(Field) = translateName.
package com.google.gson;

import java.lang.reflect.Field;

public interface d_2 {
    String a(Field f);
}
