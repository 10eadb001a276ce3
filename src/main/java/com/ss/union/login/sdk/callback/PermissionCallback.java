package com.ss.union.login.sdk.callback;

import java.util.List;

/** The outcome of the start-up permission request. */
public interface PermissionCallback {
    void onResult(List<String> granted, List<String> denied);
}
