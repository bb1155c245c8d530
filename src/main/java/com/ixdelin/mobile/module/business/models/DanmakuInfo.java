package com.ixdelin.mobile.module.business.models;

/**
 * One danmaku ticker item.
 */
public class DanmakuInfo {
    /**
     * Gson fills this from the JSON content field; null when absent.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
