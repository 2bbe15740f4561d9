/*
 * A process-wide singleton that holds a main-thread Handler and a cached pool of daemon threads.
 * main runs work inline on the main thread and posts it otherwise, and mainDelay always posts. io
 * and executeOnBackgroundThread both hand work to the same pool.
 */
package realtek.smart.welmerex.com.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared pool of daemon threads, which never keep the process
 * alive.
 */
public class TaskExecutor {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool has no upper bound and reuses idle threads, so a burst of io calls can start
     * many threads at once; all of them are named TaskExecutor.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return Holder.sInstance;
    }

    /**
     * Initialization-on-demand holder: the JVM creates sInstance once, on the first getInstance
     * call, with no explicit locking.
     */
    private static class Holder {
        private static final TaskExecutor sInstance = new TaskExecutor();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void main(Runnable runnable) {
        // On the main thread the runnable has finished when main returns; from any other thread it
        // is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void mainDelay(Runnable runnable, long delayMillis) {
        // Always queued, even when called on the main thread, so a delay of 0 still runs after the
        // current message.
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void io(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void executeOnBackgroundThread(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
