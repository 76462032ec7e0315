/*
 * Keeps one thread pool per name in a static map; get returns the live pool for a name, or builds
 * a new one when none exists or the old one was shut down. Each pool has a fixed number of worker
 * threads and an unbounded priority queue, so once every worker is busy, tasks wait ordered by
 * their CallbackFuture priority. Tasks reach the pool as their CallbackFuture, which carries the
 * outcome back to the main thread.
 */
package com.alsavel.flashlight.common.h;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskManager {

    private final static int initialQueueCapacity = 10;
    private final static int keepAliveSeconds = 1;
    private final static long waitMillis = 500L;

    private static final Map<String, TaskManager> managers;

    private static final int corePoolSize;

    static {
        managers = new HashMap<>(3);
        int cores = Runtime.getRuntime().availableProcessors();
        // At least 3 threads, otherwise one fewer than the processor count: 8 cores give 7, while
        // 2 cores give 1, which is raised to 3.
        corePoolSize = cores - 1 < 3 ? 3 : cores - 1;
    }

    public static TaskManager getDefault() {
        return get("default");
    }

    /**
     * Synchronized, so callers on several threads get one pool per name. A shut-down pool is
     * replaced with a new one.
     */
    public static synchronized TaskManager get(String name) {
        TaskManager manager = managers.get(name);
        if (manager != null && !manager.executor.isShutdown()) {
            return manager;
        } else {
            manager = new TaskManager(name);
            managers.put(name, manager);
            com.alsavel.flashlight.common.log.Logger.verbose("TaskManager", "task manager size:" + managers
                .size());
            return manager;
        }
    }

    private ExecutorService executor;

    private String name;

    private TaskManager(String name) {
        this.name = name;
        createExecutor(corePoolSize);
    }

    private void createExecutor(int size) {
        // The queue grows past its initial capacity of 10, so it never refuses a task.
        BlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(initialQueueCapacity, new PriorityComparator());
        // Core and maximum sizes are equal, so the pool has a fixed size. ThreadPoolExecutor
        // starts a new thread for each submission until it has core threads, so the queue and its
        // ordering only apply once all workers are busy.
        executor = new ThreadPoolExecutor(size, size,
            keepAliveSeconds, TimeUnit.SECONDS, queue,
            new NamedThreadFactory(name));
    }

    public void execute(@NonNull Task task) {
        // After shutdown the task is dropped without error; a fresh pool comes from calling get
        // again.
        if (!executor.isShutdown()) {
            executor.execute(task.getFuture());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops running tasks and removes the name, so the next get for it builds a new pool.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            managers.remove(name);
        }
        super.finalize();
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
            // Threads are named like pool-default-task-1, pool-default-task-2, and so on, with a
            // counter kept per factory.
            namePrefix = "pool-" + name + "-task-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
            // Workers end up non-daemon and at normal priority, whatever the creating thread's
            // settings.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
