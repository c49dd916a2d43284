package com.velvelia.core.internal.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for document types.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * Lists the public getter methods of a type, inherited ones included: named get..., taking no
     * argument and returning a value.
     */
    public static List<Method> listGetterMethods(final Class<?> type) {

        List<Method> getters = new ArrayList<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            // Callers cut the three-letter prefix off the name, so only get... is listed.
            if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
                    && method.getReturnType() != void.class) {
                getters.add(method);
            }
        }
        return getters;
    }
}
