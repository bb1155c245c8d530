package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * Gson fills the public field by name; null when the answer lacks it.
 */
public class BarrageConfig {
    /**
     * The positions where the danmaku ticker is shown; 1 is the home page.
     */
    public List<Integer> showPositionList;
}
