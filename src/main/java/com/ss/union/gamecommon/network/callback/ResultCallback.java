/*
 * Routes a finished ApiResult to onSuccess or onFailure by its success flag; failures also get the
 * result code as status.
 */
package com.ss.union.gamecommon.network.callback;

import com.ss.union.gamecommon.network.ApiResult;

public abstract class ResultCallback<T extends ApiResult> {
    public final void dispatch(T result) {
        if (result.success) {
            onSuccess(result);
        } else {
            onFailure(result, result.code);
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(T errorResult, int status);
}
