package com.ss.union.sdk.realname.request;

import com.ss.union.sdk.common.network.RequestData;

/**
 * Reply of the real-name requests: whether the identity is verified and adult.
 */
public class RequestResult extends RequestData {
    public boolean hasIdentifyValidated;
    public boolean isAdult;
}
