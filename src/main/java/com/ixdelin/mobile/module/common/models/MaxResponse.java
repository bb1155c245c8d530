package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One page of a list: the page's items and the count of all items.
 */
public class MaxResponse<T> {
    /**
     * count covers all pages: a count of 16 with 15 results at offset 0 leaves one more page.
     */
    private int count;
    private List<T> results;

    public int getCount() {
        return count;
    }

    public List<T> getResults() {
        return results;
    }
}
