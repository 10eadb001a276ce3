package com.ss.union.login.sdk.callback;

/**
 * A ResultCallback under the name some pages use, so it can be handed to the same requests.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
