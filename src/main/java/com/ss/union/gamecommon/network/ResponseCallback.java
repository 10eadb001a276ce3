package com.ss.union.gamecommon.network;

/** The answer of an HttpClient request; called on HttpClient's worker thread. */
public interface ResponseCallback {
    void onResponse(String response);

    void onFailure(NetworkError e);
}
