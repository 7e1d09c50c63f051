package com.google.gson.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.a.c_2;
import com.google.gson.b_2;
import com.google.gson.p;
import com.google.gson.r;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * i (Gson's reflective adapter factory under shrunk names) built with its four collaborators.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflectiveAdapterFactoryTest {

    static class Item {
        int count = 7;
        @c_2(a = "display_name", b = {"label"})
        String name;
        List<String> tags;
        double ratio;
        Boolean active;
        @com.google.gson.a.d_2(a = 2.0)
        String future;
        transient String cached;
        String secret;
    }

    static class Clash {
        String name;
        @c_2(a = "name")
        String title;
    }

    @SuppressWarnings("unchecked")
    private static <T> r<T> adapter(Class<T> type) {
        com.google.gson.b.d_2 excluder = new com.google.gson.b.d_2();
        excluder.b = 1.0;
        com.google.gson.a_2 skipSecret = new com.google.gson.a_2() {
            public boolean a(b_2 field) {
                return field.a().equals("secret");
            }

            public boolean b(Class<?> clazz) {
                return false;
            }
        };
        excluder.f.add(skipSecret);
        excluder.g.add(skipSecret);
        com.google.gson.b.c_2 constructors = new com.google.gson.b.c_2();
        com.google.gson.d_2 naming = new com.google.gson.d_2() {
            public String a(Field f) {
                return f.getName();
            }
        };
        i factory = new i(constructors, naming, excluder, new d_2());
        return factory.a(new com.google.gson.e(), (com.google.gson.c.a_2<T>) com.google.gson.c.a_2.a(type));
    }

    private static Item read(String json) throws Exception {
        return adapter(Item.class).a(new JsonReader(new StringReader(json)));
    }

    @Test
    public void writesAndReadsAPlainClass() throws Exception {
        Item item = new Item();
        item.count = 3;
        item.name = "box";
        item.tags = Arrays.asList("a", "b");
        item.ratio = 0.5;
        item.active = true;
        item.future = item.cached = item.secret = "x";
        StringWriter out = new StringWriter();
        adapter(Item.class).a(new JsonWriter(out), item);
        assertEquals("{\"count\":3,\"display_name\":\"box\",\"tags\":[\"a\",\"b\"],\"ratio\":0.5,\"active\":true}",
                out.toString());

        Item back = read(out.toString());
        assertEquals(3, back.count);
        assertEquals("box", back.name);
        assertEquals(item.tags, back.tags);
        assertTrue(back.active);
    }

    @Test
    public void readSkipsExcludedAndUnknownNamesTakesAlternatesAndKeepsPrimitivesOnNull() throws Exception {
        Item item = read("{\"count\":null,\"label\":\"crate\",\"future\":\"f\",\"cached\":\"c\","
                + "\"secret\":\"s\",\"extra\":{\"x\":1},\"active\":null}");
        assertEquals(7, item.count);
        assertEquals("crate", item.name);
        assertNull(item.future);
        assertNull(item.cached);
        assertNull(item.secret);
        assertNull(item.active);
    }

    @Test
    public void badInputAndNameClashesFail() {
        assertThrows(p.class, () -> read("{\"tags\":5}"));
        IllegalArgumentException clash = assertThrows(IllegalArgumentException.class, () -> adapter(Clash.class));
        assertTrue(clash.getMessage().endsWith("declares multiple JSON fields named name"));
    }
}
