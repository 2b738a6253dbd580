/*
 * Checks that AsyncUtils runs one task per input on a given executor and waits for all of them.
 * Results must keep input order without nulls, and the call must fail when a task fails.
 */
package io.github.lornenor.common.async;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class AsyncUtilsTest {

    /**
     * Three threads let each test's tasks run at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @After
    public void shutdown() {
        // Interrupts tasks still sleeping so that no thread outlives the test.
        executor.shutdownNow();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void asyncCallWithResultKeepsOrderAndDropsNulls() {
        // The first task finishes last.
        List<String> results = AsyncUtils.asyncCallWithResult(Arrays.asList(3, 1, 2), i -> {
            // Inputs 3, 1 and 2 sleep 150, 50 and 100 ms, so they finish in the order 1, 2, 3,
            // unlike the input order.
            sleep(i * 50L);
            return i == 1 ? null : "v" + i;
        }, executor);

        assertEquals(Arrays.asList("v3", "v2"), results);
        assertTrue(AsyncUtils.asyncCallWithResult(null, i -> i, executor).isEmpty());
        assertTrue(AsyncUtils.asyncCallWithResult(Collections.emptyList(), i -> i, executor).isEmpty());
    }

    @Test
    public void asyncCallWaitsForEveryTask() {
        List<Integer> done = new CopyOnWriteArrayList<>();

        AsyncUtils.asyncCall(Arrays.asList(1, 2, 3), i -> {
            sleep(100);
            done.add(i);
        }, executor);

        // Nothing waits here, so three entries prove that asyncCall blocks until every task ends.
        assertEquals(3, done.size());
    }

    @Test
    public void aFailingTaskFailsTheCall() {
        // The task's exception reaches the caller wrapped in a CompletionException.
        assertThrows(CompletionException.class, () -> AsyncUtils.asyncCall(Arrays.asList(1, 2), i -> {
            if (i == 2) {
                throw new IllegalStateException("task failed");
            }
        }, executor));
    }
}
