/*
 * Base for tasks run through one static TaskQueue, which the first enqueue of any task starts.
 * Tasks are ordered by priority, higher first, and then by the sequence number taken at enqueue,
 * so tasks of equal priority keep their enqueue order. Subclasses override run. cancel only sets a
 * flag, which isCancelled reports.
 */
package com.ss.union.gamecommon;

import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.gamecommon.util.TaskQueue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PriorityTask implements Comparable, Runnable {
    private static TaskQueue taskQueue = new TaskQueue();
    private static AtomicBoolean queueStarted = new AtomicBoolean(false);
    private static AtomicInteger sequenceCounter = new AtomicInteger();
    private int sequenceNumber;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final TaskPriority priority;
    private final String name;


    @Override
    public void run() {

    }

    protected PriorityTask() {
        this(null, TaskPriority.NORMAL);
    }

    protected PriorityTask(String name, TaskPriority priority) {
        this.priority = priority;
        // A blank name falls back to the subclass's simple name.
        this.name = StringUtil.isEmpty(name) ? this.getClass().getSimpleName() : name;
    }

    private TaskPriority getPriority() {
        return priority;
    }

    public void cancel() {
        cancelled.compareAndSet(false, true);
    }


    public boolean isCancelled() {
        return cancelled.get();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareTaskOrder((PriorityTask) o);
    }

    public final void enqueue() {
        // A task is added at most once; later enqueue calls do nothing.
        if (started.compareAndSet(false, true)) {
            sequenceNumber = sequenceCounter.incrementAndGet();
            // Starts the shared queue only once, on the first enqueue across all tasks.
            if (queueStarted.compareAndSet(false, true)) {
                taskQueue.start();
            }
            taskQueue.add(this);
        }
    }

    public int compareTaskOrder(PriorityTask another) {
        TaskPriority left = getPriority();
        TaskPriority right = another.getPriority();
        left = (left == null) ? TaskPriority.NORMAL : left;
        right = (right == null) ? TaskPriority.NORMAL : right;

        // HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so this task sorts first; two
        // NORMAL tasks with sequence numbers 5 and 7 give -2. A null priority counts as NORMAL.
        return (left == right ?
                this.sequenceNumber - another.sequenceNumber :
                right.ordinal() - left.ordinal());
    }

    public boolean isExclusive() {
        return false;
    }

    public boolean isDelayed() {
        return false;
    }

    public enum TaskPriority {
        LOW,
        NORMAL,
        /**
         * 高优先级
         */
        HIGH,

        /**
         * 实时处理任务
         */
        IMMEDIATE
    }
}
