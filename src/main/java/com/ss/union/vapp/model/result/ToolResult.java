/*
 * ApiResult carrying ToolInfo data; the constructor's int passes straight to ApiResult.
 */
package com.ss.union.vapp.model.result;

import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.vapp.model.ToolInfo;

public class ToolResult extends ApiResult<ToolInfo> {
    public ToolResult(int i) {
        super(i);
    }
}
