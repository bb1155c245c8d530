package com.ixdelin.mobile.module.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Access to the app's backend, whose address is the system property backend.url (by default this
 * machine). The API classes build their requests on these two GETs.
 */
public class CommonApi {

    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable error);
    }

    private static final Gson GSON = new Gson();
    /**
     * A cached pool gives each request an idle or new thread, so many requests at once mean as
     * many threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Fetches the path from the backend on the calling thread and reads its JSON answer as type.
     */
    public static <T> T get(String path, Type type) throws IOException {
        // The property is read on every request, so changing it redirects all later requests.
        URL url = new URL(System.getProperty("backend.url", "http://localhost:8080") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // An HTTP error status makes getInputStream throw IOException; either way the connection
        // is disconnected.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches off the main thread and hands the answer, or the error, to the callback on the main
     * thread.
     */
    public static <T> void get(String path, Type type, ApiCallback<T> callback) {
        // Posting to the main looper means the callback never runs on the worker thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            // Catching Exception, not only IOException, sends Gson parse errors to onFail too.
            try {
                T result = get(path, type);
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFail(e));
            }
        });
    }
}
