package com.ixdelin.mobile.module.common.api;

/**
 * The callback under the name some callers use; it is CommonApi.ApiCallback.
 */
public class ApiCallbacks {

    /**
     * Adds nothing, so an instance passes wherever CommonApi.ApiCallback is wanted.
     */
    public interface ApiCallback<T> extends CommonApi.ApiCallback<T> {
    }
}
