package com.ss.union.vapp;

import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.vapp.model.result.BindResult;

/**
 * The request's callback: onSuccess takes the plain result, onFailure the typed one.
 */
public abstract class BindCallback extends ResultCallback {

    @Override
    public final void onFailure(ApiResult errorResult, int status) {
        onFailure((BindResult) errorResult, status);
    }

    public abstract void onFailure(BindResult result, int code);
}
