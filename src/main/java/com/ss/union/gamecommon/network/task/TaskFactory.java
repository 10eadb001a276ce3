/*
 * Wraps an Executable into a scheduled task, returning its cancel handle.
 */
package com.ss.union.gamecommon.network.task;

public interface TaskFactory {
    Cancelable create(Executable task);
}
