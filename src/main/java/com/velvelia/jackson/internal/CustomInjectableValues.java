/*
 * Supplies the values Jackson injects during deserialization from a map keyed by string, where
 * class keys are stored under their class name. Each lookup rejects ids that are not strings, and
 * an unknown key either returns null or throws, depending on which factory built the instance.
 */
package com.velvelia.jackson.internal;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.InjectableValues;

import java.util.HashMap;
import java.util.Map;

public class CustomInjectableValues extends InjectableValues {

    private enum MissingStrategy {
        RETURN_NULL, THROW_EXCEPTION
    }

    public static CustomInjectableValues newReturnNullMissing() {

        return new CustomInjectableValues(MissingStrategy.RETURN_NULL);
    }

    public static CustomInjectableValues newThrowExceptionOnMissing() {

        return new CustomInjectableValues(MissingStrategy.THROW_EXCEPTION);
    }

    private final MissingStrategy missingStrategy;
    private final Map<String, Object> values = new HashMap<>();

    public CustomInjectableValues(final MissingStrategy missingStrategy) {
        this.missingStrategy = missingStrategy;
    }

    @Override
    public Object findInjectableValue(final Object valueId, final DeserializationContext context,
            final BeanProperty forProperty, final Object beanInstance) {

        // A null id also fails this test and is reported as "[null]".
        if (!(valueId instanceof String)) {
            String type = valueId == null ? "[null]" : valueId.getClass().getName();
            throw new IllegalArgumentException("Unrecognized inject value id type (" + type + "), expecting String");
        }

        String key = (String) valueId;

        Object ob = values.get(key);
        // A key added with a null value counts as present, so only an absent key throws;
        // addValue("db", null) still returns null here.
        if (missingStrategy == MissingStrategy.THROW_EXCEPTION && ob == null && !values.containsKey(key)) {

            throw new IllegalArgumentException("No injectable value found for key '" + key + "' and property '"
                    + forProperty.getName() + "'");
        }

        return ob;
    }

    public CustomInjectableValues addValue(final String key, final Object value) {

        values.put(key, value);
        return this;
    }

    public CustomInjectableValues addValue(final Class<?> classKey, final Object value) {

        // A lookup must pass the fully qualified name string, for example "java.lang.String".
        values.put(classKey.getName(), value);
        return this;
    }
}
