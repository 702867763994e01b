package com.brivano.core;

/**
 * A span of time in milliseconds, from start to end.
 */
public class SVTimeRange {

    private final long start;
    private final long end;

    public SVTimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return end - start;
    }
}
