/*
 * Immutable flash-sale period: a title plus start and end times, set once by the constructor and
 * read through getters.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * A flash-sale period; start and end are epoch milliseconds.
 */
public class PanicPeriod {
    private String title;
    private long start;
    private long end;

    public PanicPeriod(String title, long start, long end) {
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
