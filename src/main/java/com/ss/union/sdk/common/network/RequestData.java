package com.ss.union.sdk.common.network;

/**
 * Base of every form request bean: the request's own fields live in the subclass, the error of a
 * failed request is filled in here by BaseRequest.RequestTask.
 */
public class RequestData {
    public int errorCode;
    public String errorMsg;
}
