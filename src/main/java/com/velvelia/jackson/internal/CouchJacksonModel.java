package com.velvelia.jackson.internal;

import com.velvelia.core.api.CouchDatabaseInfo;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Custom Jackson module that registers the mixin annotations for {@link CouchDatabaseInfo}.
 */
public class CouchJacksonModel extends SimpleModule {

    @Override
    public void setupModule(final Module.SetupContext context) {

        // Attaches the mixin's annotations to CouchDatabaseInfo without changing that class. The
        // super setupModule is not called, so only this mixin is registered.
        context.setMixInAnnotations(CouchDatabaseInfo.class, CouchDatabaseInfoMixin.class);
    }

}
