package com.ss.union.login.sdk.callback;

import java.util.List;

/** Lets the game choose the permissions asked for at start-up. */
public interface PermissionProvider {
    List<String> getPermissions();
}
