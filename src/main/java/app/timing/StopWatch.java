/*
 * Times one interval with System.nanoTime. start and stop may each be called once, in that order,
 * and stop releases doneLatch for any thread waiting on it.
 */
package app.timing;

import java.util.concurrent.CountDownLatch;

public final class StopWatch {
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    public long startTime = -1;
    public long stopTime = -1;

    public void start() {
        if (startTime != -1) throw new IllegalStateException();
        startTime = System.nanoTime();
    }

    public void stop() {
        if (stopTime != -1 || startTime == -1) throw new IllegalStateException();
        stopTime = System.nanoTime();
        doneLatch.countDown();
    }
}
