package com.velvelia.jackson.internal;

import com.velvelia.core.api.annotation.CouchAttachment;
import com.velvelia.core.api.annotation.CouchRevision;
import com.velvelia.core.internal.util.ClassUtil;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CouchJacksonSerializerIntrospector is used to automatically remove the attachments
 * and revision properties from any type when marshalling to JSON. This is done by looking
 * for {@link CouchAttachment} and {@link CouchRevision} annotations.
 */
public class CouchJacksonSerializerIntrospector extends JacksonAnnotationIntrospector {

    private static final Log log = LogFactory.getLog(CouchJacksonSerializerIntrospector.class);

    /**
     * Search the class of the annotated item for {@link CouchAttachment} or {@link CouchRevision} annotations
     * and return their property names with the base ignorable properties.
     */
    @Override
    public String[] findPropertiesToIgnore(final Annotated ac) {

        // Trace inbound request to find properties to ignore
        if (log.isTraceEnabled()) {
            log.trace("Finding properties to ignore on: " + ac);
        }

        // Get properties using base class; the CouchDb custom annotations add to
        // them when an annotated element is present.
        String[] propertiesToIgnore = super.findPropertiesToIgnore(ac);
        if (ac != null && ac.getAnnotated() != null) {

            // Use a set to eliminate duplicates
            Set<String> ignorePropertySet = new HashSet<>();
            if (propertiesToIgnore != null) {
                Collections.addAll(ignorePropertySet, propertiesToIgnore);
            }
            for (Method readMethod : ClassUtil.listGetterMethods(ac.getRawType())) {
                CouchAttachment couchAttachment = readMethod.getAnnotation(CouchAttachment.class);
                if (null != couchAttachment) {
                    // This assumes a three-letter prefix: getAttachments becomes attachments,
                    // while decapitalize keeps getURL as URL.
                    String propertyName = Introspector.decapitalize(readMethod.getName().substring(3));
                    ignorePropertySet.add(propertyName);
                }

                CouchRevision couchRevision = readMethod.getAnnotation(CouchRevision.class);
                if (null != couchRevision) {
                    String propertyName = Introspector.decapitalize(readMethod.getName().substring(3));
                    // A getter carrying both annotations adds its name once, because the set
                    // collapses the duplicate.
                    ignorePropertySet.add(propertyName);
                }
            }

            // A class with neither yields an empty array.
            propertiesToIgnore = ignorePropertySet.toArray(new String[ignorePropertySet.size()]);
        }

        // Return array of ignored property names.
        return propertiesToIgnore;
    }
}
