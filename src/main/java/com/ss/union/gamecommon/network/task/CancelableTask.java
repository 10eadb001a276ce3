/*
 * Cancelable subtype with no added methods; BaseApiRequest implements it.
 */
package com.ss.union.gamecommon.network.task;

public interface CancelableTask extends Cancelable {
}
