/*
 * Checks that RetryWithDelay, used with retryWhen, resubscribes once, after at least one second,
 * to a source that failed with a socket timeout, and passes any other error straight through. Each
 * case builds its source with failing, whose shared AtomicInteger counts subscriptions, so the
 * count shows how many attempts were made.
 */
package com.lanmerio.net.error;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;

public class RetryWithDelayTest {

    /**
     * Each subscription takes the next attempt index. Indices below errors.length emit that error
     * and later ones emit "ok". With one timeout, attempt 0 fails and attempt 1 gives "ok".
     */
    private static Flowable<String> failing(AtomicInteger attempts, Exception... errors) {
        return Flowable.defer(() -> {
            int attempt = attempts.getAndIncrement();
            return attempt < errors.length ? Flowable.<String>error(errors[attempt]) : Flowable.just("ok");
        });
    }

    @Test
    public void aTimeoutIsRetriedOnceAfterADelay() {
        AtomicInteger attempts = new AtomicInteger();
        long start = System.nanoTime();
        failing(attempts, new SocketTimeoutException()).retryWhen(new RetryWithDelay())
                .test().awaitDone(5, TimeUnit.SECONDS).assertValue("ok");
        assertEquals(2, attempts.get());
        // The clock starts before the first subscription, so the elapsed time covers the delay
        // before the retry.
        assertEquals(true, System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(1000));

        // With two timeouts, attempts 0 and 1 both fail. A count of 2 shows there was no third
        // try, so the second timeout reaches the subscriber.
        attempts.set(0);
        failing(attempts, new SocketTimeoutException(), new SocketTimeoutException()).retryWhen(new RetryWithDelay())
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(SocketTimeoutException.class);
        assertEquals(2, attempts.get());
    }

    @Test
    public void otherErrorsAreNotRetried() {
        AtomicInteger attempts = new AtomicInteger();
        failing(attempts, new IOException("bad body")).retryWhen(new RetryWithDelay())
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(IOException.class);
        // A single attempt shows the IOException was not retried.
        assertEquals(1, attempts.get());
    }
}
