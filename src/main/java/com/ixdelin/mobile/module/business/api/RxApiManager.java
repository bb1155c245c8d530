/*
 * Singleton that exposes the danmaku list request as an RxJava Observable built on CommonApi's
 * blocking GET.
 */
package com.ixdelin.mobile.module.business.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.DanmakuInfo;
import com.ixdelin.mobile.module.common.api.CommonApi;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;

public class RxApiManager {
    private static final RxApiManager INSTANCE = new RxApiManager();
    private static final Type DANMAKU_LIST = new TypeToken<List<DanmakuInfo>>() {
    }.getType();

    public static RxApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * The danmaku list with that id, fetched when subscribed.
     */
    public Observable<List<DanmakuInfo>> getDanmakuList(long id) {
        // fromCallable defers the request to subscription time and runs it on the subscribing
        // scheduler. Each subscription makes its own request, and an IOException arrives as
        // onError.
        return Observable.fromCallable(() -> CommonApi.<List<DanmakuInfo>>get("/danmaku/" + id, DANMAKU_LIST));
    }
}
