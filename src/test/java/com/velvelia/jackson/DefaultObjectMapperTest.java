/*
 * Drives DefaultObjectMapper as a caller would. It writes documents with ISO dates, indented
 * output and Couch-annotated getters dropped, and reads them with unknown fields skipped. It also
 * maps CouchDatabaseInfo through CouchDB's snake_case keys, injects caller values through
 * CustomInjectableValues, registers caller modules, copies mappers and handles unknown filter ids.
 * The nested types, doc() and DB_INFO are shared read-only fixtures, and each test builds its own
 * mapper, so no state passes between tests.
 */
package com.velvelia.jackson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.velvelia.core.api.CouchDatabaseInfo;
import com.velvelia.core.api.annotation.CouchAttachment;
import com.velvelia.core.api.annotation.CouchRevision;
import com.velvelia.jackson.internal.CustomInjectableValues;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * Runs each job of DefaultObjectMapper as a caller uses it.
 */
public class DefaultObjectMapperTest {

    /**
     * Holds every key the mixin names, so a read-then-written tree can be compared with it key for
     * key; update_seq is given as text here.
     */
    private static final String DB_INFO = "{\"db_name\":\"db\",\"doc_count\":2,\"doc_del_count\":1,"
            + "\"update_seq\":\"7-g1A\",\"purge_seq\":\"0\",\"compact_running\":true,\"disk_size\":300,"
            + "\"data_size\":200,\"instance_start_time\":\"0\",\"disk_format_version\":8}";

    /**
     * Public fields make the Jackson properties, while revision and attachments also have
     * annotated getters; the mapper drops those getters when writing, yet the fields still take
     * values when reading.
     */
    public static class Doc {
        public String name;
        public Date created;
        public String revision;
        public Map<String, Object> attachments;

        @CouchRevision
        public String getRevision() {
            return revision;
        }

        @CouchAttachment
        public Map<String, Object> getAttachments() {
            return attachments;
        }
    }

    /**
     * Puts Jackson's own class-level ignoral together with the inherited Couch ignorals, to check
     * that both apply at once.
     */
    @JsonIgnoreProperties({"secret"})
    public static class Secret extends Doc {
        public String secret = "s";
    }

    /**
     * These fields get values only from the mapper's injectable values, never from the JSON, which
     * is why the tests read them from "{}".
     */
    public static class Injected {
        @JacksonInject("db")
        public String db;
        // With no id, Jackson asks for the field type's full name.
        @JacksonInject
        public Integer count;
    }

    /**
     * No filter provider in these tests supplies the id none, so writing Filtered fails until
     * noErrorOnUnknownFilter is called.
     */
    @JsonFilter("none")
    public static class Filtered {
        public String name = "a";
    }

    /**
     * The epoch date gives the known text 1970-01-01T00:00:00.000+0000 that the writing tests look
     * for.
     */
    private static Doc doc() {
        Doc doc = new Doc();
        doc.name = "a";
        doc.created = new Date(0);
        doc.revision = "1-x";
        doc.attachments = Map.of("f", "x");
        return doc;
    }

    @Test
    public void writesDatesAsIsoTextIndented() throws IOException {
        String json = new DefaultObjectMapper().writeValueAsString(doc());
        // The newline, the two-space indent and " : " show indented output, and the quoted text
        // shows the date is written as ISO text rather than as milliseconds.
        assertTrue(json, json.contains("\n  \"created\" : \"1970-01-01T00:00:00.000+0000\""));
    }

    @Test
    public void skipsUnknownFieldsWhenReading() throws IOException {
        // Doc has no field named other, so this read passes only if unknown properties are
        // skipped.
        assertEquals("a", new DefaultObjectMapper().readValue("{\"name\":\"a\",\"other\":1}", Doc.class).name);
    }

    @Test
    public void leavesCouchAnnotatedGettersOutWhenWritingOnly() throws IOException {
        ObjectMapper mapper = new DefaultObjectMapper();
        String json = mapper.writeValueAsString(doc());
        // The check runs on the whole JSON text, so neither name may appear anywhere in it.
        assertFalse(json, json.contains("revision") || json.contains("attachments"));
        // Jackson's own ignorals stay beside the Couch ones.
        json = mapper.writeValueAsString(new Secret());
        assertFalse(json, json.contains("secret") || json.contains("revision"));

        // Both keys are read back into their fields, which shows the Couch annotations only affect
        // writing.
        Doc read = mapper.readValue("{\"revision\":\"2-y\",\"attachments\":{\"f\":\"x\"}}", Doc.class);
        assertEquals("2-y", read.revision);
        assertEquals("x", read.attachments.get("f"));
    }

    @Test
    public void mapsCouchDatabaseInfo() throws IOException {
        ObjectMapper mapper = new DefaultObjectMapper();
        CouchDatabaseInfo info = mapper.readValue(DB_INFO, CouchDatabaseInfo.class);
        assertEquals("db", info.getDbName());
        assertEquals(8, info.getDiskFormatVersion());
        // Comparing trees rather than strings ignores indentation and key order; equal trees mean
        // each key that was read is written back under the same name.
        assertEquals(mapper.readTree(DB_INFO), mapper.readTree(mapper.writeValueAsString(info)));

        // Older CouchDB sends the sequences as numbers.
        assertEquals("42", mapper.readValue("{\"update_seq\":42}", CouchDatabaseInfo.class).getUpdateSeq());
    }

    @Test
    public void injectsCallerValues() throws IOException {
        // One value is keyed by the name db and one by the type Integer, which matches the unnamed
        // @JacksonInject on count.
        Injected found = new DefaultObjectMapper(CustomInjectableValues.newThrowExceptionOnMissing()
                .addValue("db", "d").addValue(Integer.class, 5)).readValue("{}", Injected.class);
        assertEquals("d", found.db);
        assertEquals(Integer.valueOf(5), found.count);

        // With no injectable values given, a missing value leaves the field null instead of
        // failing.
        assertNull(new DefaultObjectMapper().readValue("{}", Injected.class).db);

        try {
            // Only db is supplied, so the lookup for count fails, and the message must name both
            // the type id and the field.
            new DefaultObjectMapper(CustomInjectableValues.newThrowExceptionOnMissing().addValue("db", "d"))
                    .readValue("{}", Injected.class);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'java.lang.Integer'")
                    && e.getMessage().contains("'count'"));
        }

        try {
            // The boxed Integer id 1 is rejected even by the return-null variant, and the message
            // names the id's class.
            CustomInjectableValues.newReturnNullMissing().findInjectableValue(1, null, null, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("java.lang.Integer"));
        }
    }

    @Test
    public void registersCallerModules() throws IOException {
        SimpleModule module = new SimpleModule().addSerializer(Date.class, new JsonSerializer<Date>() {
            @Override
            public void serialize(final Date value, final JsonGenerator gen, final SerializerProvider provider)
                    throws IOException {
                gen.writeString("day " + value.getTime());
            }
        });
        // The output shows that the module's serializer wins over the mapper's own ISO date
        // writing.
        assertEquals("\"day 0\"", new DefaultObjectMapper(module).writeValueAsString(new Date(0)));
    }

    @Test
    public void copiesBehaveAlike() throws IOException {
        ObjectMapper copy = new DefaultObjectMapper().copy();
        // copy() must keep the subclass and not fall back to a plain ObjectMapper.
        assertTrue(copy instanceof DefaultObjectMapper);
        // A copy and a mapper built from an existing ObjectMapper must both keep every default:
        // ISO dates, Couch ignorals, unknown-field skipping, the database-info names and null for
        // missing injections.
        for (ObjectMapper mapper : new ObjectMapper[] {copy, new DefaultObjectMapper(new ObjectMapper())}) {
            String json = mapper.writeValueAsString(doc());
            assertTrue(json, json.contains("\n  \"created\" : \"1970-01-01T00:00:00.000+0000\""));
            assertFalse(json, json.contains("revision"));
            assertEquals("a", mapper.readValue("{\"name\":\"a\",\"other\":1}", Doc.class).name);
            assertEquals("db", mapper.readValue(DB_INFO, CouchDatabaseInfo.class).getDbName());
            assertNull(mapper.readValue("{}", Injected.class).db);
        }
        // The copy must also carry the caller's injectable values.
        Injected found = new DefaultObjectMapper(CustomInjectableValues.newThrowExceptionOnMissing()
                .addValue("db", "d").addValue(Integer.class, 5)).copy().readValue("{}", Injected.class);
        assertEquals("d", found.db);
    }

    @Test
    public void ignoresUnknownFilterIdsOnlyWhenAsked() throws IOException {
        DefaultObjectMapper mapper = new DefaultObjectMapper();
        try {
            mapper.writeValueAsString(new Filtered());
            fail();
        } catch (JsonMappingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'none'"));
        }
        // After this call on the same mapper, the unknown filter id is ignored and the property is
        // written as if the class had no filter.
        mapper.noErrorOnUnknownFilter();
        assertTrue(mapper.writeValueAsString(new Filtered()).contains("\"name\" : \"a\""));
    }
}
