package com.velvelia.jackson;

import com.velvelia.jackson.internal.CouchJacksonModel;
import com.velvelia.jackson.internal.CouchJacksonSerializerIntrospector;
import com.velvelia.jackson.internal.CustomInjectableValues;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

/**
 * DefaultObjectMapper is a default implementation of an {@link ObjectMapper} for use
 * with VelveLia. The mapper sets serialization and deserialization features,
 * like WRITE_DATES_AS_TIMESTAMPS being false, etc.
 */
public class DefaultObjectMapper extends ObjectMapper {

    /**
     * Jackson copies the source mapper's configuration, then init reapplies features, modules and
     * introspectors, and keeps the source's injectable values, or fresh return-null ones when it has none.
     */
    public DefaultObjectMapper(final ObjectMapper objectMapper) {
        super(objectMapper);

        // Copy constructor
        init(_injectableValues != null ? _injectableValues : CustomInjectableValues.newReturnNullMissing());
    }

    public DefaultObjectMapper(final Module... modules) { // NOSONAR
        init(CustomInjectableValues.newReturnNullMissing(), modules);
    }

    public DefaultObjectMapper(final InjectableValues injectableValues, Module... modules) { // NOSONAR
        init(injectableValues, modules);
    }

    /**
     * The CouchJackson module is registered before caller modules. A null modules array is allowed
     * and only skips the extra registrations.
     */
    protected void init(InjectableValues injectableValues, final Module... modules) {

        configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        configure(SerializationFeature.INDENT_OUTPUT, true);

        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Register the CouchJackson module followed by any additional modules
        registerModule(new CouchJacksonModel());
        if (modules != null) {
            for (Module module : modules) {
                registerModule(module);
            }
        }

        setInjectableValues(injectableValues);

        // Use the Velvelia introspector for serialization and the raw Jackson
        // introspector for deserialization.
        setAnnotationIntrospectors(new CouchJacksonSerializerIntrospector(), new JacksonAnnotationIntrospector());
    }

    public void noErrorOnUnknownFilter() {

        // Filter ids with no registered filter are ignored instead of failing serialization.
        setFilters(new SimpleFilterProvider().setFailOnUnknownId(false));
    }

    public ObjectMapper copy() {
        // Jackson's check throws when a subclass does not override copy(), so a subclass cannot
        // copy itself as this type.
        _checkInvalidCopy(DefaultObjectMapper.class);
        return new DefaultObjectMapper(this);
    }
}
