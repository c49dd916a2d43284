package com.velvelia.core.api;

/**
 * What CouchDB answers to GET /{db}: the database's name, counts, sizes and state.
 */
public class CouchDatabaseInfo {

    private String dbName;
    private long docCount;
    private long docDelCount;
    // Text in newer CouchDB and a number in older, so a String reads both.
    private String updateSeq;
    private String purgeSeq;
    private boolean compactRunning;
    private long diskSize;
    private long dataSize;
    private String instanceStartTime;
    private int diskFormatVersion;

    public String getDbName() {
        return dbName;
    }

    public long getDocCount() {
        return docCount;
    }

    public long getDocDelCount() {
        return docDelCount;
    }

    public String getUpdateSeq() {
        return updateSeq;
    }

    public String getPurgeSeq() {
        return purgeSeq;
    }

    public boolean isCompactRunning() {
        return compactRunning;
    }

    public long getDiskSize() {
        return diskSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public String getInstanceStartTime() {
        return instanceStartTime;
    }

    public int getDiskFormatVersion() {
        return diskFormatVersion;
    }
}
