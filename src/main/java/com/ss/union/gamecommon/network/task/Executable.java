/*
 * Unit of work that a task runner starts through execute().
 */
package com.ss.union.gamecommon.network.task;

public interface Executable {
    void execute();
}
