/*
 * Creates threads that carry a fixed name and wrap each task in PriorityRunnable, which resets the
 * thread to default priority before running the task.
 */
package app.threads;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final String threadName;
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String name){
        threadName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The default factory still sets daemon status and priority on the thread; the wrapper
        // then sets default priority from inside the thread when it starts.
        Thread result = defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        // Every thread from one factory gets the same name, replacing the default factory's
        // numbered name.
        result.setName(threadName);
        return result;
    }
}
