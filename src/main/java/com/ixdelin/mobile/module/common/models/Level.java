/*
 * Holds one integer id, which is 0 until set.
 */
package com.ixdelin.mobile.module.common.models;

public class Level {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
