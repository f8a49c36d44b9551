/*
 * Checks that NamedThreadFactory gives each thread exactly the name it was built with, with no
 * counter added, and that the thread runs the task it was made for.
 */
package app.threads;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

    @Test
    public void everyThreadCarriesTheNameAndRunsItsTask() throws InterruptedException {
        NamedThreadFactory factory = new NamedThreadFactory("worker");
        // Written on the new thread and read after join, which makes the write visible to this
        // thread.
        AtomicReference<String> ranOn = new AtomicReference<>();
        Thread first = factory.newThread(() -> ranOn.set(Thread.currentThread().getName()));
        Thread second = factory.newThread(() -> { });
        first.start();
        first.join();
        assertEquals("worker", ranOn.get());
        // The second thread is never started, so its name must be set when it is made, not when it
        // runs.
        assertEquals("worker", second.getName());
    }
}
