package com.ss.union.scheme.handler;

import android.content.Context;

/**
 * 统一处理拉端SchemeHandler
 */
public interface SchemeHandler {

    /**
     * 匹配
     */
    boolean matches(Context context);

    /**
     * 处理
     */
    void execute(Context context);

    /**
     * SDK未加载时是否继续拉起
     */
    boolean continuesWithoutSdk(Context context);
}
