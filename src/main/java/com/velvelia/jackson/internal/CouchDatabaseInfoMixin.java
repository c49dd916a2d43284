package com.velvelia.jackson.internal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for {@link com.velvelia.core.api.CouchDatabaseInfo} that names each property with
 * CouchDB's key, for reading and writing.
 */
public abstract class CouchDatabaseInfoMixin {

    // Jackson sets the private fields behind these getters when reading.
    @JsonProperty("db_name")
    abstract String getDbName();

    @JsonProperty("doc_count")
    abstract long getDocCount();

    @JsonProperty("doc_del_count")
    abstract long getDocDelCount();

    @JsonProperty("update_seq")
    abstract String getUpdateSeq();

    @JsonProperty("purge_seq")
    abstract String getPurgeSeq();

    @JsonProperty("compact_running")
    abstract boolean isCompactRunning();

    @JsonProperty("disk_size")
    abstract long getDiskSize();

    @JsonProperty("data_size")
    abstract long getDataSize();

    @JsonProperty("instance_start_time")
    abstract String getInstanceStartTime();

    @JsonProperty("disk_format_version")
    abstract int getDiskFormatVersion();
}
