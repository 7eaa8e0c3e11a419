package com.zallevel.cm.youma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the app's own background work as it runs: threads that post to the main looper, and
 * AsyncTasks on their serial executor.
 */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Fails after five seconds.
        long end = System.currentTimeMillis() + 5000;
        // Idles once first, so work already posted counts before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // Fails the test once the deadline has passed.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the AsyncTasks executed so far have finished, then runs what they posted. */
    public static void forAsyncTasks() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this marker runs only after every task
        // submitted before it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue("async tasks not finished in time", latch.await(5, TimeUnit.SECONDS));
        // Runs onPostExecute and anything else the tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
