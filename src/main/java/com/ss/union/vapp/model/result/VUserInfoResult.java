/*
 * ApiResult carrying VUserInfo data, the type that VUserInfoCallback's onFailure casts to.
 */
package com.ss.union.vapp.model.result;

import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.vapp.model.VUserInfo;

public class VUserInfoResult extends ApiResult<VUserInfo> {
    public VUserInfoResult(int i) {
        super(i);
    }
}
