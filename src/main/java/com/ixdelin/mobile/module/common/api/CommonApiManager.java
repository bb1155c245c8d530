/*
 * Singleton that fetches the barrage config from the backend and delivers it on the main thread.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.BarrageConfig;

public class CommonApiManager {
    private static final CommonApiManager INSTANCE = new CommonApiManager();

    public static CommonApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Where the danmaku ticker is shown.
     */
    public void getBarrageConfig(CommonApi.ApiCallback<BarrageConfig> callback) {
        // Parsed straight into BarrageConfig, so the JSON field names must match its fields.
        CommonApi.get("/barrage/config", BarrageConfig.class, callback);
    }
}
