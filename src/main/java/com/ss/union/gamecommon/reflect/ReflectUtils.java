package com.ss.union.gamecommon.reflect;

/**
 * Creates objects of a class through reflection.
 */
public class ReflectUtils {
    private final Class<?> type;
    private Object object;

    private ReflectUtils(Class<?> type) {
        this.type = type;
    }

    public static ReflectUtils of(Class<?> type) {
        return new ReflectUtils(type);
    }

    /** Calls the no-argument constructor, accessible or not. */
    public ReflectUtils newInstance() {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
