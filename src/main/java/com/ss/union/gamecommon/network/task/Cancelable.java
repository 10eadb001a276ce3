/*
 * Handle for stopping pending work by calling cancel().
 */
package com.ss.union.gamecommon.network.task;

public interface Cancelable {

    void cancel();
}
