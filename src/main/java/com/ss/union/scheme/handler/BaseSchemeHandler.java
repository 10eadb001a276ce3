/*
 * Base for scheme handlers that reads the intent's data URI once and caches its host, authority
 * and path for subclasses. By default it lets handling proceed without a loaded SDK.
 */
package com.ss.union.scheme.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class BaseSchemeHandler implements SchemeHandler {

    protected Intent intent;
    protected Uri uri;

    protected String host;
    protected String authority;
    protected String path;

    public BaseSchemeHandler(Intent intent) {
        this.intent = intent;
        this.uri = intent.getData();

        // With no data URI, host, authority and path stay null, so any subclass equality check on
        // them fails.
        if (this.uri != null) {
            this.host = this.uri.getHost();
            this.authority = this.uri.getAuthority();
            this.path = this.uri.getPath();
        }
    }

    @Override
    public boolean continuesWithoutSdk(Context context) {
        return true;
    }
}
