/*
 * Checks that the shared LocaleTimeTask holds queued tasks until a nonzero time sync arrives, runs
 * them in queue order at that point, and afterwards hands each new task to a thread other than the
 * caller's.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocaleTimeTaskTest {

    @Test
    public void tasksWaitForTheSyncThenGoToTheAppsHost() throws Exception {
        final List<String> ran = new CopyOnWriteArrayList<>();
        LocaleTimeTask task = LocaleTimeTask.getInstance();

        task.runWhenReady(() -> ran.add("first"));
        task.runWhenReady(() -> ran.add("second"));
        // Before any sync the reported time is 0 and no queued task has run.
        assertEquals(0, task.getTimeMillis());
        assertEquals(0, ran.size());

        // A sync of 0 does not make the task ready, so both queued tasks stay held.
        task.onTimeSynced(0);
        assertEquals(0, ran.size());

        task.onTimeSynced(1700000000L);
        // The synced value is multiplied by 1000 for getTimeMillis, so 1700000000 reads back as
        // 1700000000000, and the held tasks have run in the order they were queued.
        assertEquals(1700000000000L, task.getTimeMillis());
        assertEquals(List.of("first", "second"), ran);

        // Once synced, a task goes to the executor of the host that FHApp set up.
        Thread caller = Thread.currentThread();
        // The latch lets the test wait up to five seconds for the task on the other thread, and
        // the list records whether that task ran on the calling thread.
        CountDownLatch done = new CountDownLatch(1);
        task.runWhenReady(() -> {
            ran.add(Thread.currentThread() == caller ? "caller" : "host");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("first", "second", "host"), ran);
    }
}
