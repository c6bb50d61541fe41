/*
 * Turns a missing method or a failing reflective call into null or a fallback value instead of an
 * exception.
 */
package io.dormetia.launcher.keyboard;

import java.lang.reflect.Method;

/**
 * Looks up and calls methods that may be missing on older platforms.
 */
final class ReflectionUtils {

    /**
     * Null when the class has no such public method.
     */
    static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Returns defaultValue when the call throws.
     */
    static Object invoke(Object receiver, Object defaultValue, Method method, Object... args) {
        try {
            // Any Exception yields defaultValue, including the NullPointerException raised when
            // getMethod's null is passed in as method.
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
