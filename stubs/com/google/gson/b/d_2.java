// Stand-in for Gson's Excluder under its shrunk name com.google.gson.b.d_2, with the members
// i.java reads made public: b = version (-1.0 ignores versions), c = excluded modifiers,
// d = serializeInnerClasses, e = requireExpose, f/g = serialization/deserialization strategies;
// a(Class, boolean) = excludeClass, a(Since, Until) = isValidVersion, b(Class) = isInnerClass,
// static a(Class) = isAnonymousOrLocal. The defaults are Gson's.
package com.google.gson.b;

import com.google.gson.a_2;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    public double b = -1.0;
    public int c = Modifier.TRANSIENT | Modifier.STATIC;
    public boolean d = true;
    public boolean e;
    public List<a_2> f = new ArrayList<>();
    public List<a_2> g = new ArrayList<>();

    public boolean a(Class<?> clazz, boolean serialize) {
        if (b != -1.0 && !a(clazz.getAnnotation(com.google.gson.a.d_2.class),
                clazz.getAnnotation(com.google.gson.a.e.class))) {
            return true;
        }
        if ((!d && b(clazz)) || a(clazz)) {
            return true;
        }
        for (a_2 strategy : serialize ? f : g) {
            if (strategy.b(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean a(com.google.gson.a.d_2 since, com.google.gson.a.e until) {
        return (since == null || since.a() <= b) && (until == null || until.a() > b);
    }

    public boolean b(Class<?> clazz) {
        return clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers());
    }

    public static boolean a(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }
}
