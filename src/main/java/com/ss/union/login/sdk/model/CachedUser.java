package com.ss.union.login.sdk.model;

/**
 * The last guest user kept for auto-login; valid is cleared when a refresh of it is refused.
 */
public class CachedUser {
    public boolean valid;
    public User user;

    public CachedUser() {
    }

    public CachedUser(User user, boolean valid) {
        this.user = user;
        this.valid = valid;
    }
}
