/*
 * ApiResult carrying BindInfo data; the constructor's int passes straight to ApiResult.
 */
package com.ss.union.vapp.model.result;

import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.vapp.model.BindInfo;

public class BindResult extends ApiResult<BindInfo> {
    public BindResult(int i) {
        super(i);
    }
}
