/*
 * Robolectric tests for BusinessFragment as hosted by MainActivity, run against a stub backend.
 * Each test builds the activity through launch(), which sets controller and fragment for the
 * helpers, and close() tears it down after each test before calling backend.use(). The ticker is
 * read through shown(), which takes the first visible row of the recycler. Simulated time is
 * advanced on the paused main looper with idle and idleFor, while waitFor polls for results that
 * come from the network off the main looper. Some tests point the "backend.url" system property at
 * another server to make the poll fail or arrive late.
 */
package com.ixdelin.mobile.module.business.fragments;

import static com.ixdelin.mobile.module.business.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.Backend;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.MainActivity;
import com.ixdelin.mobile.module.common.base.BaseFragment;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {
    /**
     * Class rule shared by every test in the class, built from stubs/data.json.
     */
    @ClassRule
    public static final Backend backend = new Backend("stubs/data.json");
    private ActivityController<MainActivity> controller;
    private BusinessFragment fragment;

    /**
     * The guard skips teardown when a test has already destroyed the activity itself, as
     * closingBeforeTheConfigArrivesStartsNoTicker does.
     */
    @After
    public void close() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        backend.use();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Assumes the first fragment in the support manager is the BusinessFragment; the cast
        // throws otherwise.
        fragment = (BusinessFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private Fragment child() {
        // Idling first lets pending fragment transactions commit, so the lookup by tag sees the
        // current child.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getChildFragmentManager().findFragmentByTag("childFragment");
    }

    /**
     * The ticker's item shown now, or "".
     */
    private String shown() {
        RecyclerView danmu = fragment.getView().findViewById(R.id.recycler_danmu);
        // Gives "" when the adapter is empty or no row is laid out; otherwise the first child,
        // which is assumed to be a TextView.
        return danmu.getAdapter().getItemCount() == 0 || danmu.getChildCount() == 0 ? "" : ((TextView) danmu.getChildAt(0)).getText().toString();
    }

    private void expectAfter(long millis, String item) {
        // Advances the looper clock by millis, which runs any ticker steps due in that span, and
        // then checks the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertEquals(item, shown());
    }

    @Test
    public void launcherHostsTheConfiguredHomePage() {
        launch();
        assertTrue(child() instanceof DefaultHomeFragment);
    }

    @Test
    public void tickerShowsEachItemFourSecondsInTurnAndRestartsOnEachPoll() throws Exception {
        launch();
        // The first poll answers asynchronously, so this waits in real time rather than idling the
        // looper.
        waitFor(() -> !shown().isEmpty());
        assertEquals("Lily bought apples", shown());
        // Timeline: Lily is still shown at 3980 ms and gone at 4020 ms, Tom is shown by 5020 ms,
        // and each further 5000 ms step moves on one item, wrapping from Ann back to Lily.
        expectAfter(3980, "Lily bought apples");
        expectAfter(40, "");
        expectAfter(1000, "Tom bought a melon");
        expectAfter(5000, "Ann bought peaches");
        expectAfter(5000, "Lily bought apples");
        expectAfter(5000, "Tom bought a melon");
        // Running the poll task by hand must restart the ticker from the first item, even though
        // Tom was showing.
        fragment.refreshTask.run();
        waitFor(() -> shown().equals("Lily bought apples"));
    }

    @Test
    public void failedPollClearsTheItemShown() throws Exception {
        launch();
        waitFor(() -> !shown().isEmpty());
        // Later requests go to Backend.DOWN, so the next poll fails.
        System.setProperty("backend.url", Backend.DOWN);
        fragment.refreshTask.run();
        waitFor(() -> shown().isEmpty());
    }

    @Test
    public void noTickerWithoutPositionOne() throws Exception {
        // The second stub is started and stopped by hand, and the finally block stops it even when
        // the assertion fails.
        Backend other = new Backend("src/test/resources/no-ticker.json");
        other.before();
        try {
            launch();
            // The real sleep lets the config response arrive, and idle then runs the callbacks it
            // posted; a null refreshTask means no ticker was scheduled.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(fragment.refreshTask);
        } finally {
            other.after();
        }
    }

    @Test
    public void closingBeforeTheConfigArrivesStartsNoTicker() throws Exception {
        // Port 0 picks a free port, and the bare socket acts as a slow backend that replies only
        // after the activity is destroyed.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://localhost:" + server.getLocalPort());
            launch();
            controller.pause().stop().destroy();
            try (Socket request = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                // Reads the request headers up to the blank line before sending a minimal HTTP/1.0
                // reply whose body lists position 1, which would otherwise start the ticker.
                while (!in.readLine().isEmpty()) {
                }
                request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"showPositionList\":[1]}".getBytes());
            }
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.refreshTask);
    }

    @Test
    public void switchedChildShowsItsTitlesAndRefreshReachesIt() throws Exception {
        launch();
        fragment.switchChildFragment("A", "B");
        Fragment child = child();
        assertEquals("A", ((TextView) child.getView().findViewById(R.id.tv_first_title)).getText().toString());
        assertEquals("B", ((TextView) child.getView().findViewById(R.id.tv_second_title)).getText().toString());

        AtomicInteger refreshed = new AtomicInteger();
        // Reflection swaps the private childFragment for a counting stub, so the test can check
        // that refresh() is passed on to the child exactly once.
        Field childFragment = BusinessFragment.class.getDeclaredField("childFragment");
        childFragment.setAccessible(true);
        childFragment.set(fragment, new BaseFragment() {
            @Override
            public void refresh() {
                refreshed.incrementAndGet();
            }
        });
        fragment.refresh();
        assertEquals(1, refreshed.get());
    }
}
