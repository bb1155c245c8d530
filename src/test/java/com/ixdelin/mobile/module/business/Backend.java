package com.ixdelin.mobile.module.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in backend from stubs/ and waits for the app's requests.
 */
public final class Backend {
    public static final String DOWN = "http://localhost:1";

    /**
     * Starts stubs/backend.py on a free port with the data file and points the app at it.
     */
    public static Process start(String dataFile) throws IOException {
        Process process = new ProcessBuilder("python3", "stubs/backend.py", "0", dataFile).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("backend.url", "http://localhost:" + line.substring("listening on ".length()));
        return process;
    }

    /**
     * Runs the main looper in 10 ms steps, while requests run on their threads, until the
     * condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }
}
