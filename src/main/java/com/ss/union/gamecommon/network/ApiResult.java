/*
 * Carries one API call's outcome: success flag, status code, messages and typed payload.
 */
package com.ss.union.gamecommon.network;

public class ApiResult<T> {
    public boolean success;
    public int code;
    public String message = "";
    public String detail = "";
    public String errorMessage = "";//系统错误信息
    public T data;

    public ApiResult(int i) {
    }
}
