package com.ss.union.vapp;

import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.vapp.model.result.ToolResult;

/**
 * The request's callback: onSuccess takes the plain result, onFailure the typed one.
 */
public abstract class ToolCallback extends ResultCallback {

    @Override
    public final void onFailure(ApiResult errorResult, int status) {
        onFailure((ToolResult) errorResult, status);
    }

    public abstract void onFailure(ToolResult result, int code);
}
