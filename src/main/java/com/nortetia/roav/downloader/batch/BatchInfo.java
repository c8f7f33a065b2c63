package com.nortetia.roav.downloader.batch;

/**
 * One byte range of a multi-part download: part {@code id} of the download {@code key} covers the
 * bytes {@code start} to {@code end} (inclusive; -1 when the length is unknown) of {@code url}, of
 * which {@code finished} bytes are already written. It is the resume record kept in the "batch"
 * table.
 */
public class BatchInfo {

    private final String key;
    private final int id;
    private final String url;
    private final long start;
    private final long end;
    private final long finished;

    public BatchInfo(String key, int id, String url, long start, long end, long finished) {
        this.key = key;
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }
}
