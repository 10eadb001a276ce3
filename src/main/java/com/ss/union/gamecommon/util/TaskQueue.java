/*
 * Runs PriorityTask objects on four daemon worker threads that share one priority queue. start
 * launches the workers, and tasks added before it wait in the queue. Each worker loops: it blocks
 * for the highest-ordered task, drops the task if cancelled, and runs it.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.gamecommon.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * The shared queue of PriorityTask: worker threads take the first task by PriorityTask's order and
 * run it unless it was cancelled meanwhile.
 */
public class TaskQueue {
    private static final int WORKERS = 4;
    private final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();

    public void start() {
        for (int i = 0; i < WORKERS; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        PriorityTask task;
                        try {
                            // take blocks until a task is available; an interrupt ends only this
                            // worker.
                            task = queue.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (task.isCancelled()) {
                            continue;
                        }
                        try {
                            task.run();
                        } catch (Throwable throwable) {
                            Logger.e("TaskQueue", task.getName() + " failed: " + throwable);
                        }
                    }
                }
            }, "lg-task-" + i);
            // As daemons, the workers do not keep the process alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public void add(PriorityTask task) {
        queue.add(task);
    }
}
