// Stand-in for Gson's Excluder (com.google.gson.internal.Excluder), with the members
// ReflectiveTypeAdapterFactory reads made public (the served Excluder keeps them private):
// version (-1.0 ignores versions), modifiers (excluded modifiers), serializeInnerClasses,
// requireExpose, serializationStrategies/deserializationStrategies; excludeClass, isValidVersion,
// isInnerClass and isAnonymousOrLocal as in Gson. The defaults are Gson's.
package com.google.gson.b;

import com.google.gson.ExclusionStrategy;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Excluder {
    public double version = -1.0;
    public int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    public boolean serializeInnerClasses = true;
    public boolean requireExpose;
    public List<ExclusionStrategy> serializationStrategies = new ArrayList<>();
    public List<ExclusionStrategy> deserializationStrategies = new ArrayList<>();

    public boolean excludeClass(Class<?> clazz, boolean serialize) {
        if (version != -1.0 && !isValidVersion(clazz.getAnnotation(Since.class),
                clazz.getAnnotation(Until.class))) {
            return true;
        }
        if ((!serializeInnerClasses && isInnerClass(clazz)) || isAnonymousOrLocal(clazz)) {
            return true;
        }
        for (ExclusionStrategy strategy : serialize ? serializationStrategies : deserializationStrategies) {
            if (strategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean isValidVersion(Since since, Until until) {
        return (since == null || since.value() <= version) && (until == null || until.value() > version);
    }

    public boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers());
    }

    public static boolean isAnonymousOrLocal(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }
}
