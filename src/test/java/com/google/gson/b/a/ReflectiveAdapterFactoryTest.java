/*
 * Exercises ReflectiveTypeAdapterFactory directly, building it from an Excluder at version 1.0
 * that skips any field named secret, a ConstructorConstructor, a naming strategy that keeps Java
 * field names, and a JsonAdapterAnnotationTypeAdapterFactory. The adapter it creates is run
 * against two fixtures. The tests check output names and order, how reads treat alternate,
 * excluded, unknown and null members, and the errors for a wrong token type and for two fields
 * mapped to one JSON name.
 */
package com.google.gson.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.b.Excluder;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ReflectiveTypeAdapterFactory built with its four collaborators.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflectiveAdapterFactoryTest {

    static class Item {
        /**
         * Initialised to 7 so a test can see that a JSON null leaves a primitive at its
         * constructor value.
         */
        int count = 7;
        /**
         * Written as display_name; on read, either display_name or label fills this field.
         */
        @SerializedName(value = "display_name", alternate = {"label"})
        String name;
        List<String> tags;
        double ratio;
        Boolean active;
        /**
         * Since(2.0) is above the excluder's version 1.0, so this field is skipped both on write
         * and on read.
         */
        @Since(2.0)
        String future;
        /**
         * Gson excludes transient fields by default, so this is neither written nor read.
         */
        transient String cached;
        /**
         * Dropped by the skipSecret strategy, which is registered for both directions in
         * adapter().
         */
        String secret;
    }

    static class Clash {
        String name;
        /**
         * This serialized name equals the other field's Java name, so create() rejects the class
         * with an IllegalArgumentException.
         */
        @SerializedName("name")
        String title;
    }

    /**
     * Builds a new factory on each call, so no exclusion or naming state carries over between
     * tests; the passed Gson resolves field types such as List<String>.
     */
    private static <T> TypeAdapter<T> adapter(Class<T> type) {
        Excluder excluder = new Excluder();
        excluder.version = 1.0;
        ExclusionStrategy skipSecret = new ExclusionStrategy() {
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getName().equals("secret");
            }

            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        excluder.serializationStrategies.add(skipSecret);
        excluder.deserializationStrategies.add(skipSecret);
        ConstructorConstructor constructors = new ConstructorConstructor(
                Collections.emptyMap(), true, Collections.<ReflectionAccessFilter>emptyList());
        FieldNamingStrategy naming = new FieldNamingStrategy() {
            public String translateName(Field f) {
                return f.getName();
            }
        };
        ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(constructors, naming, excluder,
                new JsonAdapterAnnotationTypeAdapterFactory());
        return factory.create(new Gson(), TypeToken.get(type));
    }

    private static Item read(String json) throws Exception {
        return adapter(Item.class).read(new JsonReader(new StringReader(json)));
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
        adapter(Item.class).write(new JsonWriter(out), item);
        // Fields come out in declaration order; future, cached and secret are absent even though
        // all three hold "x", and name is written as display_name.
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
        // Each member hits a different rule: label is an alternate for name, future, cached and
        // secret are excluded, extra is unknown and its whole object is skipped, and count and
        // active are null.
        Item item = read("{\"count\":null,\"label\":\"crate\",\"future\":\"f\",\"cached\":\"c\","
                + "\"secret\":\"s\",\"extra\":{\"x\":1},\"active\":null}");
        // A null for the primitive count is skipped rather than assigned, so the initialiser's 7
        // survives.
        assertEquals(7, item.count);
        assertEquals("crate", item.name);
        assertNull(item.future);
        assertNull(item.cached);
        assertNull(item.secret);
        // A boxed Boolean takes the JSON null as it is.
        assertNull(item.active);
    }

    @Test
    public void badInputAndNameClashesFail() {
        // tags expects an array, so the number 5 fails the read with JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> read("{\"tags\":5}"));
        IllegalArgumentException clash = assertThrows(IllegalArgumentException.class, () -> adapter(Clash.class));
        // Only the message ending is checked, because its start names the declaring class.
        assertTrue(clash.getMessage().endsWith("declares multiple JSON fields named name"));
    }
}
