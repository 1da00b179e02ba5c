/*
 * Finds a method by name and argument count, walking the class and its superclasses, and invokes
 * it by reflection.
 */
package com.kwai.common.utils;

import java.lang.reflect.Method;

/**
 * Calls a method by name; null when it is missing or fails.
 */
public class ReflectUtil {

    /**
     * @param target null for a static method
     */
    public static Object callMethod(Class<?> cls, Object target, String name, Object... args) {
        if (cls == null) {
            return null;
        }
        // A null args array counts as zero arguments.
        int count = args == null ? 0 : args.length;
        // Each class up the chain is searched for its declared methods, so private and inherited
        // non-public ones are found too. setAccessible opens them.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Only name and parameter count are matched, so overloads with the same count are
                // each tried in turn.
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (IllegalArgumentException e) {
                        continue;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        // getMethods adds public methods the declared search missed, such as interface default
        // methods.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                try {
                    return method.invoke(target, args);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Object callMethod(Object target, String name, Object... args) {
        return target == null ? null : callMethod(target.getClass(), target, name, args);
    }
}
