package app.threads;

import android.os.Process;

public final class PriorityRunnable implements Runnable{

    public final Runnable task;
    // the priority argument is not used; the task always runs at the default priority
    public PriorityRunnable(Runnable task, int priority){
        this.task = task;
    }
    @Override
    public final void run() {
        // Priority is applied on the worker thread itself, just before the task runs.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        task.run();
    }
}
