package com.ixdelin.mobile.module.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in backend from stubs/, serving a data file, as a test rule; and waiting for the app's
 * requests.
 */
public final class Backend extends ExternalResource {
    /**
     * Nothing normally listens on port 1, so requests there fail with a ConnectException.
     */
    public static final String DOWN = "http://localhost:1";
    private final String dataFile;
    private Process process;
    private String url;

    public Backend(String dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Starts stubs/backend.py on a free port and points the app at it.
     */
    @Override
    public void before() throws IOException {
        // Port 0 lets the system pick a free port; the script's first output line names it.
        process = new ProcessBuilder("python3", "stubs/backend.py", "0", dataFile).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // That line must read "listening on " followed by the port, or the URL comes out wrong.
        url = "http://localhost:" + line.substring("listening on ".length());
        use();
    }

    /**
     * Points the app at this backend again.
     */
    public void use() {
        // A system property, so it applies to every later request in this JVM, other tests
        // included.
        System.setProperty("backend.url", url);
    }

    @Override
    public void after() {
        process.destroy();
    }

    /**
     * Runs the main looper in 10 ms steps, while requests run on their threads, until the
     * condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        // Each of up to 1000 steps idles the main looper 10 ms, running posted callbacks, and
        // sleeps 10 ms of real time for the worker threads.
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }
}
